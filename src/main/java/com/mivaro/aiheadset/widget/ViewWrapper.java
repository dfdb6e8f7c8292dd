/*
 * Wraps one or more views behind weak references and offers setters that apply one property
 * (scale, alpha, rotation, a margin, visibility, width, height or text size) to every wrapped view
 * that is still alive. Each setter walks the same reference array and skips any reference that has
 * been cleared, so holding a wrapper does not stop its views from being garbage collected. The
 * class and each setter carry @Keep so that code shrinking does not strip or rename them, and they
 * stay reachable by name.
 */
package com.mivaro.aiheadset.widget;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;

@Keep
public class ViewWrapper {
	/**
	 * Holds one weak reference per view given to the constructor, in the same order; its length is
	 * fixed once built.
	 */
	private  WeakReference[]mTarget;

	public ViewWrapper(@NonNull View... target) {
		// The array is sized to the varargs count, so a wrapper built with no views has an empty
		// array and every setter does nothing.
		mTarget=new WeakReference[target.length];
		for(int i=0;i<target.length;i++){
			mTarget[i]=new WeakReference(target[i]);
		}

	}

	@Keep
	public void setScale(float f) {
		for(WeakReference reference:mTarget){
			// A cleared reference means the view has been collected, so it is skipped rather than
			// dereferenced as null.
			if(reference.get()==null){
				continue;
			}
			View target= (View) reference.get();
			// The pivot is reset on every call to the view's current centre, so scaling stays
			// centred even if the size has changed; a 200×80 view gets pivot (100, 40), while a
			// view not yet laid out has size 0 and pivot (0, 0).
			target.setPivotX(target.getWidth()/2.0f);  //设置缩放中心点 X 坐标
			target.setPivotY(target.getHeight()/2.0f);
			target.setScaleX(f); //在 X 轴缩放
			target.setScaleY(f); //在 Y 轴缩放
		}

	}


	@Keep
	public void setAlpha(float f) {
		for(WeakReference reference:mTarget){
			if(reference.get()==null){
				continue;
			}
			View target= (View) reference.get();
			target.setAlpha(f); //设置View的透明度
		}

	}

	@Keep
	public void setRotation(float f) {
		for(WeakReference reference:mTarget){
			if(reference.get()==null){
				continue;
			}
			View target= (View) reference.get();
			// Rotation uses the same centre pivot as setScale, recomputed from the current width
			// and height on each call.
			target.setPivotX(target.getWidth()/2.0f); //设置旋转中心点 X 坐标
			target.setPivotY(target.getHeight()/2.0f);
			target.setRotation(f); //设置旋转角度
		}
	}

	@Keep
	public void setLeftMargin(int leftMargin){
		for(WeakReference wr:mTarget) {
			if (wr.get() == null) {
				continue;
			}
			View target= (View) wr.get();
			// This assumes the view's layout params are MarginLayoutParams; any other params type
			// throws ClassCastException here.
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)target.getLayoutParams();
			lp.leftMargin = leftMargin;
			// The edited params object is set back on the view so that the view requests a new
			// layout and the margin takes effect.
			target.setLayoutParams(lp);
		}
	}

	@Keep
	public void setRightMargin(int rightMargin){
		for(WeakReference wr:mTarget) {
			if (wr.get() == null) {
				continue;
			}
			View target= (View) wr.get();
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)target.getLayoutParams();
			lp.rightMargin = rightMargin;
			target.setLayoutParams(lp);
		}
	}

	@Keep
	public void setTopMargin(int topMargin){
		for(WeakReference wr:mTarget) {
			if (wr.get() == null) {
				continue;
			}
			View target= (View) wr.get();
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)target.getLayoutParams();
			lp.topMargin = topMargin;
			target.setLayoutParams(lp);
		}
	}

	@Keep
	public void setBottomMargin(int bottomMargin){
		for(WeakReference wr:mTarget) {
			if (wr.get() == null) {
				continue;
			}
			View target= (View) wr.get();
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)target.getLayoutParams();
			lp.bottomMargin = bottomMargin;
			target.setLayoutParams(lp);
		}
	}


	@Keep
	public void setVisibility(int visibility){
		for(WeakReference reference:mTarget){
			if(reference.get()==null){
				continue;
			}
			View target= (View) reference.get();
			target.setVisibility(visibility);
		}
	}


	@Keep
	public void setWidth(int width){
		for(WeakReference reference:mTarget){
			if(reference.get()==null){
				continue;
			}
			View target= (View) reference.get();
			ViewGroup.LayoutParams params=target.getLayoutParams();
			// The width may be a pixel size or a ViewGroup.LayoutParams constant such as
			// MATCH_PARENT (-1) or WRAP_CONTENT (-2).
			params.width=width;
			target.setLayoutParams(params);
		}
	}

	@Keep
	public void setHeight(int height){
		for(WeakReference reference:mTarget){
			if(reference.get()==null){
				continue;
			}
			View target= (View) reference.get();
			ViewGroup.LayoutParams params=target.getLayoutParams();
			// The params are set back on the view, as in the width setter, so that the new height
			// triggers a layout pass.
			params.height=height;
			target.setLayoutParams(params);
		}
	}


	@Keep
	public void setTextSize(float textSize){
		for(WeakReference reference:mTarget){
			if(reference.get()==null){
				continue;
			}
			View target= (View) reference.get();
			// Views that are not TextViews are left unchanged, and the size is applied as raw
			// pixels, not scaled sp.
			if(target instanceof TextView){
				((TextView) target).setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
			}
		}

	}
}
