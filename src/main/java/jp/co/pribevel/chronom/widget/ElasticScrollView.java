/*
 * ScrollView subclass that adds no behaviour; the two-argument constructor is what layout XML
 * inflation calls.
 */
package jp.co.pribevel.chronom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 縦スクロールビュー（レイアウトXMLから使用）
 */
public class ElasticScrollView extends ScrollView {

	public ElasticScrollView(Context context) {
		super(context);
	}

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
