package com.android.base;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

/**
 * Mapper of the base module, which has no bound layouts of its own.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding b(View view, int layoutId) {
    return null;
  }

  @Override
  public ViewDataBinding c(View[] views, int layoutId) {
    return null;
  }

  @Override
  public int d(String tag) {
    return 0;
  }
}
