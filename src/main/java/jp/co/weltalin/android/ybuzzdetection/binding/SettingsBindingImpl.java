/*
 * Finds the settings screen's rows, switches and section titles by id in a 21-slot array and hands
 * them to the parent constructor, which stores the scroll view and the switches. The layout has no
 * variables, so after construction the binding only tracks a dirty flag. invalidateAll sets the
 * flag, hasPendingBindings reports it and executeBindings clears it.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.ybuzzdetection.R;

public class SettingsBindingImpl extends SettingsBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Twenty views with ids take slots 1 to 20: each row and its switch, and the two section
    // titles. The scroll view root is slot 0.
    sViewsWithIds.put(R.id.setting_news_push, 1);
    sViewsWithIds.put(R.id.switch1, 2);
    sViewsWithIds.put(R.id.setting_animegame_push, 3);
    sViewsWithIds.put(R.id.switch4, 4);
    sViewsWithIds.put(R.id.setting_entame_push, 5);
    // Slots do not follow the numbers in the switch ids: switch3 takes slot 6 and switch2 takes
    // slot 8. The parent's argument order, not the number in the id, decides which field gets
    // which switch.
    sViewsWithIds.put(R.id.switch3, 6);
    sViewsWithIds.put(R.id.setting_sports_push, 7);
    sViewsWithIds.put(R.id.switch2, 8);
    sViewsWithIds.put(R.id.setting_flick_news, 9);
    sViewsWithIds.put(R.id.switch5, 10);
    sViewsWithIds.put(R.id.setting_train, 11);
    sViewsWithIds.put(R.id.switch6, 12);
    sViewsWithIds.put(R.id.section_title_1, 13);
    sViewsWithIds.put(R.id.section_title_2, 14);
    sViewsWithIds.put(R.id.setting_lights, 15);
    sViewsWithIds.put(R.id.switch9, 16);
    sViewsWithIds.put(R.id.setting_sound, 17);
    sViewsWithIds.put(R.id.switch8, 18);
    sViewsWithIds.put(R.id.setting_vibrate, 19);
    sViewsWithIds.put(R.id.switch7, 20);
  }

  public SettingsBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }

  private SettingsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Example: sportsSwitch receives slot 8, which holds the view with id switch2. entameSwitch
    // gets slot 6 (switch3) and animeGameSwitch slot 4 (switch4). vibrateSwitch, soundSwitch and
    // lightsSwitch get slots 20, 18 and 16, which hold switch7, switch8 and switch9.
    super(bindingComponent, root, 0
        , (ScrollView) bindings[0]
        , (LinearLayout) bindings[1]
        , (SwitchCompat) bindings[2]
        , (LinearLayout) bindings[7]
        , (SwitchCompat) bindings[8]
        , (LinearLayout) bindings[5]
        , (SwitchCompat) bindings[6]
        , (LinearLayout) bindings[3]
        , (SwitchCompat) bindings[4]
        , (LinearLayout) bindings[9]
        , (SwitchCompat) bindings[10]
        , (TextView) bindings[13]
        , (LinearLayout) bindings[11]
        , (SwitchCompat) bindings[12]
        , (LinearLayout) bindings[19]
        , (SwitchCompat) bindings[20]
        , (LinearLayout) bindings[17]
        , (SwitchCompat) bindings[18]
        , (LinearLayout) bindings[15]
        , (SwitchCompat) bindings[16]
        , (TextView) bindings[14]
    );
    // The ScrollView root is slot 0; its tag is cleared once mapBindings has read it, and this
    // binding is stored on it so the binding can be recovered from the view.
    scrollView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
