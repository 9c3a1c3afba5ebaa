/*
 * Keeps a camera eye position that orbits a ball and points the scene at it through
 * Miniglu.gluLookAt. setHoverPosition turns a drag delta into two axis rotations, combines them
 * with the orientation Miniglu reports, and rotates a distance-only offset to get a new eye.
 * rotateToDestination and fixToDestination instead take the eye straight from a quaternion's x, y
 * and z. Helper methods build a look-at rotation, convert between 3x3 matrices and quaternions,
 * interpolate orientations and compare them. m_Eyeposition and currVector hold the shared eye
 * state, and the scene only sees a new eye once lookAtTarget runs.
 */
package com.evrovia.spon_onetouch.homeball;

import android.content.Context;
import android.graphics.PointF;

import com.evrovia.spon_onetouch.gui.LayoutManager;
import com.evrovia.spon_onetouch.homeball.math.Miniglu;
import com.evrovia.spon_onetouch.homeball.math.Quaternion;
import com.evrovia.spon_onetouch.homeball.math.Vector3;

import javax.microedition.khronos.opengles.GL10;

import min3d.Shared;
import min3d.core.Scene;

public class BallSystem
{
	public static final int X_VALUE = 0;
	public static final int Y_VALUE = 1;
	public static final int Z_VALUE = 2;
	
	private static final String TAG = null;
		
	public static float distSafe = 0.f;
	static float m_FieldOfView = 30;

	public Context myAppcontext;   
	
	int origwidth,origheight;
	double currentY = 0;
	
	
	GL10 m_GL=null;
	/**
	 * Eye position as x, y, z, indexed by X_VALUE to Z_VALUE; it starts 93 units along +z, the
	 * same point setHoverPosition uses as its fixed viewpoint.
	 */
	float[] m_Eyeposition = { 0.f, 0.f, 93.f };
	float angle = 0.f;
	Vector3 currVector = new Vector3(0, 0, 93f);
	/**
	 * Divided by screen density, so at density 2 each pixel of drag rotates half as much as at
	 * density 1.
	 */
	float rotationSpeed = 1.f / LayoutManager.INSTANCE.getDensity();
	private boolean velocity = false;

	public Vector3 getVector()
	{
		return currVector;
	}
	
	public double getCurrentY() {
		return currentY;
	}	
	
	/**
	 * Writes only m_Eyeposition; currVector and the scene stay as they were until lookAtTarget or
	 * another setter runs.
	 */
	public void setVector(Vector3 destination) 
	{
		this.m_Eyeposition[X_VALUE] = (float)destination.x;
		this.m_Eyeposition[Y_VALUE] = (float)destination.y;
		this.m_Eyeposition[Z_VALUE] = (float)destination.z;
	}	
	
	public void setHoverPosition(GL10 gl,int nFlags, PointF location,PointF prevLocation, Ball m_Planet, Scene scene)
    {
		
		origwidth = 800;
		origheight = 300;
		
		Quaternion orientation = new Quaternion(); //orientation of the camera
		
		Vector3 offset = new Vector3(0,0,0); //vector from the vp to the object
		Vector3 objectLoc = new Vector3(0,0,0); //actual location of the object in world coordinates
		Vector3 vpLoc = new Vector3(0,0,0); //actual location of the vp in world coordinates
		Vector3 angleCalc = new Vector3(0,0,0); //previous camera position
		Vector3 offsetv = new Vector3(0,0,0); //camera offset from the object
		Vector3 temp = new Vector3(0,0,0); //temp variable for the rotation axis
		double XEndToStartLocation, YEndToStartLocation; //drag distance since the last event
		float screenScaleFactor = (float) 1.5;
		float myRotationMatrix [] []  = new float [3] [3];
		
		
		orientation.x =0;
		orientation.y =0;
		orientation.z =0;
		orientation.w=1;

		// The rotation for this event builds on Miniglu's orientation, not on state held in this
		// class.
		orientation = Miniglu.gluGetOrientation();
		
		// The viewpoint is fixed at (0,0,93), not the current eye, so the orbit radius is the
		// ball's distance from that point.
		vpLoc.x = 0;
		vpLoc.y = 0;
		vpLoc.z = 93;
		 
		angleCalc.x = (double)m_Eyeposition[X_VALUE];
		angleCalc.y = (double)m_Eyeposition[Y_VALUE];
		angleCalc.z = (double)m_Eyeposition[Z_VALUE];

		objectLoc.x = (double)m_Planet.m_Pos[X_VALUE];
		objectLoc.y = (double)m_Planet.m_Pos[Y_VALUE];
		objectLoc.z = (double)m_Planet.m_Pos[Z_VALUE];

		offset.x = objectLoc.x - vpLoc.x;
		offset.y = objectLoc.y - vpLoc.y;
		offset.z = objectLoc.z - vpLoc.z;
		
		// offsetv becomes (0,0,d), where d is the Vector3Distance of the ball and the viewpoint;
		// rotating it later places the eye d units from the ball.
		offsetv.z = temp.Vector3Distance(objectLoc, vpLoc);

		// Drag deltas in screen pixels since the previous event.
		XEndToStartLocation = location.x - prevLocation.x;
		YEndToStartLocation = location.y - prevLocation.y;

		// The renderer offsets are the drag scaled by 0.0001, with x negated; a 50 px drag to the
		// right gives offsetX -0.005.
		Shared.renderer().setOffsetX(XEndToStartLocation * (0.1 / 1000) * -1 );
		Shared.renderer().setOffsetY(YEndToStartLocation *  (0.1 / 1000));

		float fBoxWidth = (float) origwidth;
		float fDevicewidth2 = (float) 700;
		float fnFlags = (float) screenScaleFactor;
		// 800 / 700, about 1.143.
		float multiplier = fBoxWidth / fDevicewidth2;

		//rotate around the x-axis by the vertical drag
		float rad = (float) (fnFlags * multiplier * YEndToStartLocation / fDevicewidth2 * 2.5) / 2.f;
		// Vertical drag example: dy 70 px gives rad = 1.5 * 1.143 * 70 / 700 * 2.5 / 2 ≈ 0.214, so
		// with rotationSpeed 1 this gives s ≈ 0.213 and c ≈ 0.977.
		float s = (float) Math.sin(rotationSpeed * rad);
		float c = (float) Math.cos(rotationSpeed * rad);
		temp.x = s;
		temp.y = 0;
		temp.z = 0;
		Quaternion xRotation = new Quaternion(temp.x, temp.y, temp.z, c);
		// The vertical rotation is combined with the current orientation first and the horizontal
		// one goes on top of that result; quaternion products don't commute, so swapping the order
		// changes the eye.
		xRotation = xRotation.mulThis(orientation);

		//rotate around the y-axis by the horizontal drag
		rad = (float) (fnFlags * multiplier * XEndToStartLocation / fDevicewidth2);
		// Lacks the extra 2.5 / 2 factor, so a pixel of horizontal drag turns 1.25 times less than
		// a pixel of vertical drag.
		s = (float) Math.sin(rotationSpeed * rad);
		c = (float) Math.cos(rotationSpeed * rad);
		temp.x = 0;
		temp.y = s;
		temp.z = 0;
		Quaternion yRotation = new Quaternion(temp.x, temp.y, temp.z, c);
		yRotation = yRotation.mulThis(xRotation);
		orientation = yRotation;
		
		//calculate new location data
		myRotationMatrix =  orientation.toMatrix();
		// If toMatrix gives a pure rotation, its transpose is its inverse, so offsetv is turned by
		// the opposite of the orientation.
		myRotationMatrix = orientation.tranposeMatrix(myRotationMatrix);
		offsetv = orientation.Matrix3MultiplyVector3(myRotationMatrix, offsetv);

		//save the new camera position
		m_Eyeposition[X_VALUE] = (float) (objectLoc.x + offsetv.x);
		m_Eyeposition[Y_VALUE] = (float) (objectLoc.y + offsetv.y);
		m_Eyeposition[Z_VALUE] = (float) (objectLoc.z + offsetv.z);

		// currVector mirrors the eye so that getVector returns the new position.
		currVector.set(m_Eyeposition[X_VALUE], m_Eyeposition[Y_VALUE], m_Eyeposition[Z_VALUE]);
		// angleCalc was copied before the eye changed, so currentY holds the eye's y from before
		// this event.
		currentY = angleCalc.y;
		
		lookAtTarget(gl, m_Planet, scene);
	}
		


	/**
	 * Moves the camera to the given position and looks at the ball.
	 */
	public void rotateToDestination(GL10 gl, Quaternion quat, Ball m_Planet, Scene scene)
	{
		// The quaternion is used as a position: x, y and z become the eye and w is ignored.
		m_Eyeposition[X_VALUE] = (float)quat.x;
		m_Eyeposition[Y_VALUE] = (float)quat.y;
		m_Eyeposition[Z_VALUE] = (float)quat.z;

		currVector.set(m_Eyeposition[X_VALUE], m_Eyeposition[Y_VALUE], m_Eyeposition[Z_VALUE]);
		lookAtTarget(gl, m_Planet, scene);
	}
	
	
	/**
	 * reposition camera
	 */
	public void fixToDestination(GL10 gl, Quaternion quat, Ball m_Planet, Scene scene)
	{
		// Does the same as rotateToDestination: it sets the eye and currVector from x, y, z and
		// then aims at the ball.
		m_Eyeposition[X_VALUE] = (float)quat.x;
		m_Eyeposition[Y_VALUE] = (float)quat.y;
		m_Eyeposition[Z_VALUE] = (float)quat.z;
		currVector.set(m_Eyeposition[X_VALUE], m_Eyeposition[Y_VALUE], m_Eyeposition[Z_VALUE]);
		lookAtTarget(gl, m_Planet, scene);
	}
	
	/**
	 * Eye from m_Eyeposition, centre at the ball's m_Pos, up vector +y.
	 */
	public void lookAtTarget(GL10 gl,Ball ball, Scene scene)
	{
		Miniglu.gluLookAt(gl, scene, m_Eyeposition[X_VALUE], m_Eyeposition[1], m_Eyeposition[2], ball.m_Pos[X_VALUE], ball.m_Pos[Y_VALUE], ball.m_Pos[Z_VALUE],0.0f, 1.0f, 0.0f);
	}

	/**
	 * Builds a look-at rotation: forward runs from the look-from point to the look-at point, right
	 * is forward crossed with +y, and up is rebuilt as right crossed with forward. The rows right,
	 * up and negated forward then go to QuaternionMakeWithMatrix. When forward is parallel to +y
	 * the first cross product is the zero vector, so right has no direction.
	 */
	public Quaternion quaternionFromVector3(Vector3 Vector3LookatCenter, Vector3 Vector3LookfromCenter)
	{
		Vector3  mylookat = new Vector3( 0.0, 0.0, 0.0 );
		Vector3 myCurrentLookat = new Vector3( 0.0, 0.0, 0.0 );
		Vector3 mylookfrom = new Vector3( 0.0, 0.0, 0.0 );
		mylookat.x=Vector3LookatCenter.x;
		mylookat.y=Vector3LookatCenter.y;
		mylookat.z=Vector3LookatCenter.z;
		mylookfrom.x=Vector3LookfromCenter.x;
		mylookfrom.y=Vector3LookfromCenter.y;
		mylookfrom.z=Vector3LookfromCenter.z;
		myCurrentLookat.x = mylookat.x;
		myCurrentLookat.y = mylookat.y;
		myCurrentLookat.z = mylookat.z;
		Vector3 current_up = new Vector3( 0.0,  0.0, 0.0 );
		current_up.x=0;
		current_up.z=0;
		current_up.y=1;
		Vector3 forward  = new Vector3( 0, 0, 0 );
		Vector3 right  = new Vector3( 0, 0, 0 );
		forward = forward.Vector3Sub(myCurrentLookat, mylookfrom) ;
		forward = forward.normalise(forward);
		
		right  = right.Vector3CrossProduct(forward, current_up);
		right = right.normalise(right);
		current_up  = current_up.Vector3CrossProduct(right, forward);

		
		int[] dimensions = new int[2];
		dimensions[0] = 3;
		dimensions[1] = 3;
		 
		float[][] myRotationMatrix = new float [ dimensions[0]] [dimensions[1]];
		float[][] myRotationMatrix2 = Matrix3MakeWithRows(right, current_up, new Vector3(0,0,0).Vector3Negate(forward));

		myRotationMatrix = myRotationMatrix2;

		//VECTOR -> QUATERNION
		Quaternion _m_Qaternion = null;
		
		_m_Qaternion = QuaternionMakeWithMatrix(myRotationMatrix);
		
		return _m_Qaternion;
		
	}
	
	/**
	 * Each vector becomes one row in argument order; quaternionFromVector3 passes the negated
	 * forward as the third row.
	 */
	public float [] [] Matrix3MakeWithRows(Vector3 right, Vector3 current_up, Vector3 lookat)
	{

		   float myRotationMatrix [] []  = new float [3] [3];
		   
		   myRotationMatrix [0] [0] = (float) right.x;
		   myRotationMatrix [0] [1] = (float) right.y;
		   myRotationMatrix [0] [2] = (float) right.z;
		   myRotationMatrix [1] [0] = (float) current_up.x;
		   myRotationMatrix [1] [1] = (float) current_up.y;
		   myRotationMatrix [1] [2] = (float) current_up.z;
		   myRotationMatrix [2] [0] = (float) lookat.x;
		   myRotationMatrix [2] [1] = (float) lookat.y;
		   myRotationMatrix [2] [2] = (float) lookat.z;
		   
		   return myRotationMatrix;
	}
	
	/**
	 * Uses only the trace form: tr becomes 4w with w = sqrt(1 + trace) / 2. For the identity,
	 * trace 3 gives tr 4, x, y and z 0, and w 1. A trace of -1 or less makes tr zero or NaN, so
	 * the division yields NaN or infinite parts.
	 */
	public Quaternion QuaternionMakeWithMatrix(float [] [] myRotationMatrix)
	{

			Quaternion _m_Qaternion = null;
			double tr,xm,ym,zm;

			tr= 1 + myRotationMatrix[ 0 ][ 0 ] + myRotationMatrix[ 1 ][ 1 ] + myRotationMatrix[ 2 ][ 2 ];
			tr=Math.sqrt(tr)/2;
			tr*=4;

			xm= (myRotationMatrix[ 2 ][ 1 ] - myRotationMatrix[ 1 ][ 2 ]) /tr;
			ym= (myRotationMatrix[ 0 ][ 2 ] - myRotationMatrix[ 2 ][ 0 ]) /tr;
			zm= (myRotationMatrix[ 1 ][ 0 ] - myRotationMatrix[ 0 ][ 1 ]) /tr;

			_m_Qaternion = new Quaternion(xm,ym,zm,tr/4);
			return _m_Qaternion;
			

	}
	
	/**
	 * Multiplies A by v as a column vector, row by row, in double precision.
	 */
	public final Vector3 matrix3multiplyVector(float [][] A, Vector3 v)
	{
		Vector3 retValue = new Vector3( 0.0, 0.0, 0.0 );
		

		 
		 retValue.x = (double) ((double)A[ 0 ][ 0 ]*v.x + (double)A[ 0 ][ 1 ]*v.y + (double)A[ 0 ][ 2 ]*v.z );
		 retValue.y = (double)((double)A[ 1 ][ 0 ]*v.x + (double)A[ 1 ][ 1 ]*v.y + (double)A[ 1 ][ 2 ]*v.z);
		 retValue.z = (double)((double)A[ 2 ][ 0 ]*v.x + (double)A[ 2 ][ 1 ]*v.y + (double)A[ 2 ][ 2 ]*v.z);

		 
		  return retValue;

	}
	
	/**
	 * Scaling by invs gives a rotation matrix even for quaternions that are not unit length;
	 * (0,0,0,1) gives the identity, while the zero quaternion makes invs infinite and the entries
	 * NaN.
	 */
	public final float[][] quatToMatrix(Quaternion q)
	{
		   float m [][] = new float [3][3];
		   double sqw = (double)q.w*(double)q.w;
		   double sqx = (double)q.x*(double)q.x;
		   double sqy = (double)q.y*(double)q.y;
		   double sqz = (double)q.z*(double)q.z;

		   // invs (inverse square length) is only required if quaternion is not already normalised
		   double invs = 1 / (double)(sqx + sqy + sqz + sqw);
		   m[ 0 ][ 0 ] = (float)(( sqx - sqy - sqz + sqw)*invs); // since sqw + sqx + sqy + sqz =1/invs*invs
		   m [ 1 ][ 1 ] = (float)((-sqx + sqy - sqz + sqw)*invs);
		   m [ 2 ][ 2 ] = (float)((-sqx - sqy + sqz + sqw)*invs);

		   
		   double tmp1 = (double)q.x * q.y;
		   double tmp2 = (double)q.z * q.w;
		   m [ 1 ][ 0 ] = (float)(2.0 * (tmp1 + tmp2)*invs);
		   m [ 0 ][ 1 ] = (float)(2.0 * (tmp1 - tmp2)*invs);

		   tmp1 = (double)q.x * q.z;
		   tmp2 = (double)q.y * q.w;
		   m [ 2 ][ 0 ] = (float)(2.0 * (tmp1 - tmp2)*invs);
		   m [ 0 ][ 2 ] = (float)(2.0 * (tmp1 + tmp2)*invs);
		   tmp1 = (double)q.y * q.z;
		   tmp2 = (double)q.x * q.w;
		   m [ 2 ][ 1 ] = (float)(2.0 * (tmp1 + tmp2)*invs);
		   m [ 1 ][ 2 ] = (float)(2.0 * (tmp1 - tmp2)*invs);
		   				  
		   return m;
		   
		

	}
	
	/**
	 * Returns a new array and leaves A unchanged.
	 */
	public float[][] transposeMatrix3(float [] [] A)
	{
		 float output [] [] = new float [3][3];
		 output[0][0]=A[0][0];
		 output[0][1]=A[1][0];
		 output[0][2]=A[2][0];
		 output[1][0]=A[0][1];
		 output[1][1]=A[1][1];
		 output[1][2]=A[2][1];
		 output[2][0]=A[0][2];
		 output[2][1]=A[1][2];
		 output[2][2]=A[2][2];

		 return output;
	}
	
	/**
	 * Slerps between quaternions built from the two vectors with a very small t: 0.0035 normally
	 * and 0.000001 when prio is set, so prio moves far less per call.
	 */
	public Quaternion calcSlerp(Vector3 CursorPoint, Vector3 FocusPoint,boolean prio)
	{
		 Quaternion sourceQuat,destQuat;
		 sourceQuat = new Quaternion(CursorPoint, 2.0);
		 destQuat = new Quaternion(FocusPoint, 2.0);
		 float prioSlerp =  0.0035f;
		 float highprioSlerp =  0.000001f;
		 Quaternion slerpQuat = new Quaternion();
		 Quaternion retSlerp;
		 if(prio)
		 {
			 retSlerp = slerpQuat.slerp(sourceQuat, destQuat, highprioSlerp);
		 }
		 else
		 {
			 retSlerp = slerpQuat.slerp(sourceQuat, destQuat, prioSlerp);
		 }
			 
		 return retSlerp;

	}
	
	/**
	 * mySlerpVector is the third column of the quaternion's rotation matrix, meaning +z rotated by
	 * DestinationValue. The result compares the absolute sums of components; the identity
	 * quaternion against the source (0,0,93) gives 1 - 93 = -92.
	 */
	public double getDistance(Vector3 sourceValue , Quaternion DestinationValue)
	{
		double retValue = 0;

		Vector3 mySlerpVector = new Vector3(0,0,0);
		
		mySlerpVector.x =(double) (2* (DestinationValue.x * DestinationValue.z + DestinationValue.w * DestinationValue.y));
		mySlerpVector.y =(double) (2* (DestinationValue.y * DestinationValue.z - DestinationValue.w * DestinationValue.x));
		mySlerpVector.z =(double) (1 - 2* (DestinationValue.x * DestinationValue.x + DestinationValue.y * DestinationValue.y));
		
		retValue = Math.abs((double) (mySlerpVector.x+mySlerpVector.y+mySlerpVector.z) ) - Math.abs((double) (sourceValue.x+sourceValue.y+sourceValue.z) );
		
		return retValue;
	}

	
	
}
