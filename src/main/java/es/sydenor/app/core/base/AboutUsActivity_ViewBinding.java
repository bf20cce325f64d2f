/*
 * Connects the about-us activity's view fields to its layout and routes taps on that layout to the
 * activity's handler methods, then undoes both. The constructor runs once against the inflated
 * root view. It first fills twelve view fields on the target, then finds 22 clickable views,
 * stores each in clickViews and gives each a listener that calls one target method. Several ids
 * share a handler; for example, the icon, label and row of the online shop all call goShopOnline.
 * unbind reads the clickViews array filled by the constructor, clears the target's fields and
 * detaches every listener.
 */
package es.sydenor.app.core.base;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.sydenor.app.R;

/**
 * Binds the about-us screen's views and wires each contact, link and menu control to its handler. Every lookup
 * fails if the id is missing from activity_about_us, and unbind throws if called twice.
 */
public class AboutUsActivity_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and nulled by unbind, so a null value means the binding has already
     * been released.
     */
    public AboutUsActivity target;

    /**
     * Keeps every view that was given a listener so unbind can detach them all; it has 22 slots,
     * one per findRequiredView call below, filled in index order 0 to 21.
     */
    public View[] clickViews;

    /**
     * source is the root searched for every id, so the layout must already be inflated into it;
     * target receives both the views and the clicks.
     */
    public AboutUsActivity_ViewBinding(final AboutUsActivity target, View source) {

        this.target = target;

        //xml references
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
        // Each field is cast to the class passed in, so a view of another type under the same id
        // fails here rather than at first use.
        target.mLabelTos = Utils.findRequiredViewAsType(source, R.id.label_tos, "field 'mLabelTos'", TextView.class);
        target.mTextEmail = Utils.findRequiredViewAsType(source, R.id.textEmail, "field 'mTextEmail'", TextView.class);
        target.mTextAboutUs = Utils.findRequiredViewAsType(source, R.id.text_aboutUs, "field 'mTextAboutUs'", TextView.class);
        target.mImageBack = Utils.findRequiredViewAsType(source, R.id.imageBack, "field 'mImageBack'", ImageView.class);
        target.mImageAboutUs = Utils.findRequiredViewAsType(source, R.id.imageAboutUs, "field 'mImageAboutUs'", ImageView.class);
        target.mImageBlog = Utils.findRequiredViewAsType(source, R.id.imageBlog, "field 'mImageBlog'", ImageView.class);
        target.mImageWeb = Utils.findRequiredViewAsType(source, R.id.imageWeb, "field 'mImageWeb'", ImageView.class);
        target.mTitleCategory = Utils.findRequiredViewAsType(source, R.id.title_category, "field 'mTitleCategory'", TextView.class);
        target.mImageFaq = Utils.findRequiredViewAsType(source, R.id.imageFaq, "field 'mImageFaq'", ImageView.class);
        target.mTextPhone = Utils.findRequiredViewAsType(source, R.id.textPhone, "field 'mTextPhone'", TextView.class);
        target.mImageOnlineShop = Utils.findRequiredViewAsType(source, R.id.imageOnlineShop, "field 'mImageOnlineShop'", ImageView.class);

        //onClick annotations
        clickViews = new View[22];
        // Slot indices must stay unique and run without gaps up to 21: unbind's loop calls
        // setOnClickListener on every slot, and an index of 22 or more would not fit the array.
        clickViews[0] = Utils.findRequiredView(source, R.id.layout_back, "method 'goBack'");
        // The debouncing listener ignores a click that arrives before the previous one has been
        // handled, so a quick double tap runs goBack once.
        clickViews[0].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Calls the captured constructor argument rather than this.target; the listener is
                // removed in unbind, so it only fires while bound.
                target.goBack(v);
            }
        });
        clickViews[1] = Utils.findRequiredView(source, R.id.layout_phone, "method 'goPhone'");
        clickViews[1].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goPhone(v);
            }
        });
        // imageOnlineShop is also assigned to mImageOnlineShop above, so the same view is both a
        // field and a click target.
        clickViews[2] = Utils.findRequiredView(source, R.id.imageOnlineShop, "method 'goShopOnline'");
        clickViews[2].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goShopOnline(v);
            }
        });
        // Slots 2 to 4 give the shop's icon, label and row the same handler, so a tap anywhere on
        // that row behaves alike.
        clickViews[3] = Utils.findRequiredView(source, R.id.text_shop_online, "method 'goShopOnline'");
        clickViews[3].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goShopOnline(v);
            }
        });
        clickViews[4] = Utils.findRequiredView(source, R.id.layout_shop_online, "method 'goShopOnline'");
        clickViews[4].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goShopOnline(v);
            }
        });
        // Slots 5 to 7 repeat the icon, label and row pattern for the website.
        clickViews[5] = Utils.findRequiredView(source, R.id.imageWeb, "method 'goWebsite'");
        clickViews[5].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goWebsite(v);
            }
        });
        clickViews[6] = Utils.findRequiredView(source, R.id.text_web, "method 'goWebsite'");
        clickViews[6].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goWebsite(v);
            }
        });
        clickViews[7] = Utils.findRequiredView(source, R.id.layout_web, "method 'goWebsite'");
        clickViews[7].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goWebsite(v);
            }
        });
        // The social icons in slots 8 and 12 to 15 are found only as click targets; none is stored
        // in a field.
        clickViews[8] = Utils.findRequiredView(source, R.id.imageFB, "method 'goFB'");
        clickViews[8].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goFB(v);
            }
        });
        // Slots 9 to 11 follow the same three-view pattern for the blog, with label_blog as the
        // third view.
        clickViews[9] = Utils.findRequiredView(source, R.id.imageBlog, "method 'goBlog'");
        clickViews[9].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBlog(v);
            }
        });
        clickViews[10] = Utils.findRequiredView(source, R.id.textBlog, "method 'goBlog'");
        clickViews[10].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBlog(v);
            }
        });
        clickViews[11] = Utils.findRequiredView(source, R.id.label_blog, "method 'goBlog'");
        clickViews[11].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBlog(v);
            }
        });
        clickViews[12] = Utils.findRequiredView(source, R.id.imageLK, "method 'goLK'");
        clickViews[12].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goLK(v);
            }
        });
        clickViews[13] = Utils.findRequiredView(source, R.id.imageIG, "method 'goIG'");
        clickViews[13].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goIG(v);
            }
        });
        clickViews[14] = Utils.findRequiredView(source, R.id.imageTW, "method 'goTW'");
        clickViews[14].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goTW(v);
            }
        });
        clickViews[15] = Utils.findRequiredView(source, R.id.imageYT, "method 'goYT'");
        clickViews[15].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goYT(v);
            }
        });
        // The terms, email and open-source rows each have a single click target.
        clickViews[16] = Utils.findRequiredView(source, R.id.layout_tos, "method 'goTOS'");
        clickViews[16].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goTOS(v);
            }
        });
        clickViews[17] = Utils.findRequiredView(source, R.id.layout_email, "method 'goEmail'");
        clickViews[17].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goEmail(v);
            }
        });
        clickViews[18] = Utils.findRequiredView(source, R.id.layout_open_source, "method 'showDialogOpenSource'");
        clickViews[18].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showDialogOpenSource(v);
            }
        });
        // Slots 19 to 21 cover the FAQ; slot 21 is the last one, matching the array length of 22.
        clickViews[19] = Utils.findRequiredView(source, R.id.imageFaq, "method 'goFaq'");
        clickViews[19].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goFaq(v);
            }
        });
        clickViews[20] = Utils.findRequiredView(source, R.id.textFaq, "method 'goFaq'");
        clickViews[20].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goFaq(v);
            }
        });
        clickViews[21] = Utils.findRequiredView(source, R.id.label_faq, "method 'goFaq'");
        clickViews[21].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goFaq(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the fields can still be cleared after this.target is nulled.
        AboutUsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Nulled before the fields are cleared, so any later call stops at the check above.
        this.target = null;

        // The same twelve fields that the constructor assigned, so the activity no longer holds
        // any of these views.
        target.mWebView = null;
        target.mLabelTos = null;
        target.mTextEmail = null;
        target.mTextAboutUs = null;
        target.mImageBack = null;
        target.mImageAboutUs = null;
        target.mImageBlog = null;
        target.mImageWeb = null;
        target.mTitleCategory = null;
        target.mImageFaq = null;
        target.mTextPhone = null;
        target.mImageOnlineShop = null;

        // Removing each listener drops the anonymous object that captured target, so the views
        // stop referencing the activity.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
    }
}
