package qs921.deepsea.base;

import com.dornebex.base.DialogView;

/**
 * A screen a deepsea presenter reports to.
 */
public interface BaseView extends DialogView {
}
