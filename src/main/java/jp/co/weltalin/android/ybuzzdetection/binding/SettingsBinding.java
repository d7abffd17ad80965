/*
 * Holds the settings screen's ScrollView and nine SwitchCompat toggles as public final fields, so
 * callers can read and set each toggle directly. The protected constructor receives every row
 * layout, switch and section title from a subclass and stores the scroll view and the switches. It
 * binds no data and keeps no state of its own.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

public abstract class SettingsBinding extends ViewDataBinding {

  public final ScrollView scrollView;

  public final SwitchCompat newsSwitch;

  public final SwitchCompat sportsSwitch;

  public final SwitchCompat entameSwitch;

  public final SwitchCompat animeGameSwitch;

  public final SwitchCompat netaSwitch;

  public final SwitchCompat railSwitch;

  public final SwitchCompat vibrateSwitch;

  public final SwitchCompat soundSwitch;

  public final SwitchCompat lightsSwitch;

  /**
   * Parameters alternate between a row and its switch; the subclass decides which found view goes
   * to each position, so each field name depends on that argument order.
   */
  protected SettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScrollView scrollView, LinearLayout switch1Row, SwitchCompat newsSwitch,
      LinearLayout switch2Row, SwitchCompat sportsSwitch, LinearLayout switch3Row, SwitchCompat entameSwitch,
      LinearLayout switch4Row, SwitchCompat animeGameSwitch, LinearLayout switch5Row, SwitchCompat netaSwitch,
      TextView sectionTitle1, LinearLayout switch6Row, SwitchCompat railSwitch,
      LinearLayout switch7Row, SwitchCompat vibrateSwitch, LinearLayout switch8Row, SwitchCompat soundSwitch,
      LinearLayout switch9Row, SwitchCompat lightsSwitch, TextView sectionTitle2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scrollView = scrollView;
    this.newsSwitch = newsSwitch;
    this.sportsSwitch = sportsSwitch;
    this.entameSwitch = entameSwitch;
    this.animeGameSwitch = animeGameSwitch;
    this.netaSwitch = netaSwitch;
    this.railSwitch = railSwitch;
    this.vibrateSwitch = vibrateSwitch;
    this.soundSwitch = soundSwitch;
    this.lightsSwitch = lightsSwitch;
  }
}
