/*
 * Abstract data binding base for a scrolling form with a header, an upper block, a check box with
 * its text, a note and a footer, all exposed as public final fields.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ScrollFormBinding extends ViewDataBinding {

    public final ScrollView scrollView;

    public final CheckBox checkBox;

    public final TextView checkBoxText;

    public final TextView footerText;

    public final TextView headerText;

    public final RelativeLayout upperLayout;

    public final TextView noteText;

    public final TextView upperValueText;

    /**
     * Subclasses pass twenty-four views in this fixed order. Most of them are TextViews, so two
     * arguments swapped by mistake still compile and bind the wrong text. Only the views stored
     * below are reachable from outside.
     */
    protected ScrollFormBinding(Object bindingComponent, View root, int localFieldCount, ScrollView scrollView, TextView descriptionText, RelativeLayout checkBoxLayout, CheckBox checkBox, TextView checkBoxText, TextView checkBoxTitleText, TextView footerText, TextView linkText, TextView infoText, TextView infoNoteText, TextView contactText, TextView headerText, RelativeLayout upperLayout, TextView upperCaptionText, TextView upperNoteText, TextView upperLabelText, TextView guideText, TextView contactNoteText, TextView guideNoteText, TextView linkNoteText, TextView noteText, TextView descriptionNoteText, TextView upperValueText, TextView upperTitleText) {

        super(bindingComponent, root, localFieldCount);

        this.scrollView = scrollView;
        this.checkBox = checkBox;
        this.checkBoxText = checkBoxText;
        this.footerText = footerText;
        this.headerText = headerText;
        this.upperLayout = upperLayout;
        this.noteText = noteText;
        this.upperValueText = upperValueText;
    }
}
