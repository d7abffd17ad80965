package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

/**
 * Typed references to a scroll view and the nine settings switches inside it.
 */
public abstract class SettingsBinding extends ViewDataBinding {

  public final ScrollView scrollView;

  public final SwitchCompat switch1;

  public final SwitchCompat switch2;

  public final SwitchCompat switch3;

  public final SwitchCompat switch4;

  public final SwitchCompat switch5;

  public final SwitchCompat switch6;

  public final SwitchCompat switch7;

  public final SwitchCompat switch8;

  public final SwitchCompat switch9;

  /**
   * Row layouts and section titles are passed in between the switches. Only the scroll view and
   * the switches are kept in fields.
   */
  protected SettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScrollView scrollView, LinearLayout switch1Row, SwitchCompat switch1,
      LinearLayout switch2Row, SwitchCompat switch2, LinearLayout switch3Row, SwitchCompat switch3,
      LinearLayout switch4Row, SwitchCompat switch4, LinearLayout switch5Row, SwitchCompat switch5,
      TextView sectionTitle1, LinearLayout switch6Row, SwitchCompat switch6,
      LinearLayout switch7Row, SwitchCompat switch7, LinearLayout switch8Row, SwitchCompat switch8,
      LinearLayout switch9Row, SwitchCompat switch9, TextView sectionTitle2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scrollView = scrollView;
    this.switch1 = switch1;
    this.switch2 = switch2;
    this.switch3 = switch3;
    this.switch4 = switch4;
    this.switch5 = switch5;
    this.switch6 = switch6;
    this.switch7 = switch7;
    this.switch8 = switch8;
    this.switch9 = switch9;
  }
}
