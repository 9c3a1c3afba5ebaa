/*
 * Feeds a ViewPager with seven help pages, each an image with a description text. Pages are
 * inflated when the pager asks for them, added to the container, and returned as their own key.
 * destroyItem removes them again. The page count follows the list built in the constructor.
 */
package com.evrovia.spon_onetouch.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsFaqAdapter extends PagerAdapter
{
    private final List<FaqItem> faqItems;


    public SettingsFaqAdapter()
    {
        // Page order is the order of these entries, and each page's position indexes directly into
        // this list.
        faqItems = new ArrayList<FaqItem>();

        faqItems.add (new FaqItem (R.drawable.settings_help_0, R.string.desc_instruction_and_help_0));
        faqItems.add (new FaqItem (R.drawable.settings_help_1, R.string.desc_instruction_and_help_1));
        faqItems.add (new FaqItem (R.drawable.settings_help_2, R.string.desc_instruction_and_help_2));
        faqItems.add (new FaqItem (R.drawable.settings_help_3, R.string.desc_instruction_and_help_3));
        faqItems.add (new FaqItem (R.drawable.settings_help_4, R.string.desc_instruction_and_help_4));
        faqItems.add (new FaqItem (R.drawable.settings_help_5, R.string.desc_instruction_and_help_5));
        faqItems.add (new FaqItem (R.drawable.settings_help_6, R.string.desc_instruction_and_help_6));
    }


    @Override
    public Object instantiateItem (ViewGroup container, int position)
    {
        // The page is inflated without a parent and then added to the container explicitly below,
        // since instantiateItem is responsible for adding its view.
        RelativeLayout layFaqItem = (RelativeLayout)
                                     View.inflate (container.getContext(),
                                                   R.layout.itm_settings_faq,
                                                   null);

        ImageView imgFaqItem = (ImageView) layFaqItem.findViewById (R.id.imgFaqItem);
        TextView  txtFaqItem = (TextView) layFaqItem.findViewById (R.id.txtFaqItem);

        FaqItem faqItem = faqItems.get (position);

        imgFaqItem.setImageResource (faqItem.getImageResId());
        txtFaqItem.setText (faqItem.getDescriptionResId());

        // Returning the view itself as the key is what lets isViewFromObject compare by identity.
        container.addView (layFaqItem);

        return layFaqItem;
    }


    /**
     * Removes the same view instantiateItem added, cast back from the key object.
     */
    @Override
    public void destroyItem (ViewGroup container, int position, Object item)
    {
        ((ViewPager) container).removeView ((ViewGroup) item);
    }


    @Override
    public int getCount()
    {
        return faqItems.size();
    }


    @Override
    public boolean isViewFromObject (View view, Object object)
    {
        return (view == object);
    }


    /**
     * Pairs an image resource id with a description string resource id for one help page.
     */
    private class FaqItem
    {
        private int imageResId;
        private int descriptionResId;


        public FaqItem (int img, int desc)
        {
            imageResId       = img;
            descriptionResId = desc;
        }


        public int getImageResId()
        {
            return imageResId;
        }


        public int getDescriptionResId()
        {
            return descriptionResId;
        }
    }
}
