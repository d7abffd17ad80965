/*
 * Abstract class with no body that only joins Hilt's ViewModelComponent, ViewModel-factory entry
 * point and GeneratedComponent interfaces into one type.
 */
package jp.co.weltalin.android.ybuzzdetection;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;

public abstract class DetectionBaseActivity implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
}
