/*
 * Image view whose height follows its width once a positive ratio is set.
 */
package com.selmero.reader.bookstore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RatioImageView
  extends AppCompatImageView
{
  private float ratio = 0.0F;
  
  public void setRatio(float ratio) {
    this.ratio = ratio;
  }
  
  public RatioImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Height is width divided by ratio: width 300 with ratio 0.75 gives exactly 400; a ratio of 0
    // or less keeps the given spec.
    if (this.ratio > 0.0F) {
      int height = (int)(MeasureSpec.getSize(widthMeasureSpec) / ratio);
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
