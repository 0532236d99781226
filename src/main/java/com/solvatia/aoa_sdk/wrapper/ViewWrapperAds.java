/*
 * Caches the child views of one ad row. Each getter searches the base view once, by tag or, for
 * the image, by id, and reuses the stored reference afterwards. A lookup that finds nothing leaves
 * the field null, so the search is repeated on the next call and the getter returns null.
 */
package com.solvatia.aoa_sdk.wrapper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewWrapperAds {
    View base;

    TextView title = null;
    TextView cash = null;
    TextView mission = null;
    TextView cashReward = null;
    TextView date = null;
    TextView status = null;
    ImageView image= null;

    public ViewWrapperAds(View base) {
        this.base = base;
    }

    public TextView getTitle() {
        if (title == null) {
            title = (TextView) base.findViewWithTag("title");
        }
        return title;
    }


    public TextView getMission() {
        if (mission == null) {
            mission = (TextView) base.findViewWithTag("mission");
        }
        return mission;
    }

    public ImageView getImage() {
        if (image == null) {
            // Unlike the text fields, the image is found by the numeric view id 1, so the row
            // layout must give its ImageView that id for this to return it.
            image= (ImageView) base.findViewById(1);
        }

        return image;

    }

    public TextView getCash() {
        if (cash == null) {
            cash = (TextView) base.findViewWithTag("cash");
        }
        return cash;
    }


    public TextView getDate() {
        if (date == null) {
            date = (TextView) base.findViewWithTag("date");
        }
        return date;
    }


    public TextView getCashReward() {
        if (cashReward == null) {
            cashReward = (TextView) base.findViewWithTag("cashReward");
        }
        return cashReward;
    }
    public TextView getStatus() {
        if (status == null) {
            status = (TextView) base.findViewWithTag("status");
        }
        return status;
    }
}
