/*
 * Steps an alpha value toward a target by one increment on each getCurrValue call and returns it.
 * The target is 1.0 while live and endValue otherwise, and each step is clamped so it never passes
 * the target. isAnimFinished becomes true once the target that equals endValue is reached. isBlack
 * follows whether the value is at least 1. Because animationSpeed is static, setLive and the
 * end-of-animation branch change the step size for every instance at once.
 */
package com.evrovia.spon_onetouch.homeball;

public class AlphaValues
{

	static float animationSpeed = 0.04f;
	private static final float FOCUSSED_SPEED = 0.03f;
	/**
	 * DOUBLE_SPEED and NORMAL_SPEED copy animationSpeed's starting 0.04 when the class loads, so
	 * later writes to animationSpeed do not change them.
	 */
	private static final float DOUBLE_SPEED = animationSpeed;
	private static final float NORMAL_SPEED = animationSpeed;
    
    float currValue = 0.f;
    float endValue = 0.4f;
    boolean isLive = false;
    boolean isBlack = false;
    boolean isAnimFinished = false;
    float limit;


    public float getCurrValue()
    {
        if(isLive)
        {
            limit = 1.f;
        }
        else
        {
            limit = endValue;
        }

        // Moves one step up and clamps at the target; for example, 0.38 plus 0.04 gives 0.42,
        // which is cut back to 0.4.
        if (currValue < limit)
        {
            isAnimFinished = false;
            currValue += animationSpeed;

            if (currValue > limit)
            {
            	currValue = limit;
            }
        }
        else if (currValue > limit)
        {
            isAnimFinished = false;
            currValue -= animationSpeed;

            if (currValue < limit)
            {
                currValue = limit;
            }
        }
        else
        {
            // Reached only when currValue equals the target exactly, which the clamping above
            // makes possible; the step size for later calls is then chosen, with 0.03 used when
            // endValue is 0.
            if(limit == endValue)//end value reached
            {
                isAnimFinished = true;

                if(endValue == 0.f)
                {
                	animationSpeed = FOCUSSED_SPEED;
                }
                else if(isLive)
                {
                	animationSpeed = DOUBLE_SPEED;
                }
                else
                {
                	animationSpeed = NORMAL_SPEED;
                }
            }
        }
        
        // Runs on every call, even when nothing moved, so isBlack always matches the value being
        // returned.
        if (currValue >= 1.f && isBlack == false)
        {
        	isBlack = true;
        }

        else if(currValue < 1.f && isBlack == true)
        {
        	isBlack = false;
        }
        
        return currValue;
    }

    public void setCurrValue(float currValue)
    {
        this.currValue = currValue;
    }

	public float getEndValue()
	{
		return endValue;
	}

	public void setEndValue(float endValue)
	{
		this.endValue = endValue;
	}

	public boolean isAnimFinished()
	{
		return isAnimFinished;
	}

	public void setLive(boolean value)
	{
        isLive = value;
        if(isLive)
        {
        	animationSpeed = DOUBLE_SPEED;
        }
        else
        {
        	animationSpeed = NORMAL_SPEED;
        }
	}

	public boolean isLive()
	{
		return isLive;
	}

	public boolean isBlack()
	{
		return isBlack;
	}

	public void setBlack(boolean isBlack)
	{
		this.isBlack = true;
	}
}
