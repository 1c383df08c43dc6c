/*
 * An image view that clips its drawing to a rectangle with rounded corners. Each corner's radius
 * comes from styled attributes, with a shared radius as the fallback. Construction reads the radii
 * once, onLayout records the laid-out size in viewWidth and viewHeight, and onDraw uses both to
 * build a clip path before the image is drawn. Until the first layout both size fields are 0, so
 * the height test in onDraw fails and nothing is clipped.
 */
package com.valtemex.melody.ui.user.invite;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.valtemex.melody.R;

public class CircleRoundAngleImageView extends AppCompatImageView {

    /**
     * 0 is both the fallback for an unset attribute and the marker for "use the shared radius", so
     * a corner explicitly set to 0 also takes the shared radius.
     */
    private int defaultOffset = 0;
    public float viewWidth, viewHeight;
    private int topLeftRadius,topRightRadius,bottomRightRadius,bottomLeftRadius;//各个角的半径
    private int radius;

    public CircleRoundAngleImageView(@NonNull Context context) {//这个构造方法是在Java中创建的时候用的
        this(context,null);
    }

    /**
     * Styleable index 0 feeds radius, and indices 2, 4, 3 and 1 feed the top-left, top-right,
     * bottom-right and bottom-left corners. Example: radius 20px with only top-left set to 8px
     * gives corners 8, 20, 20, 20.
     */
    private void init(Context context,AttributeSet attrs){//这里TypedArray拿到的就是对标签拿到的所有参数，defaultOffset是默认值
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.CircleRoundAngleImageView);
        radius = t.getDimensionPixelOffset(0,defaultOffset);
        topLeftRadius = t.getDimensionPixelOffset(2,defaultOffset);
        topRightRadius = t.getDimensionPixelOffset(4, defaultOffset);
        bottomRightRadius = t.getDimensionPixelOffset(3, defaultOffset);
        bottomLeftRadius = t.getDimensionPixelOffset(1, defaultOffset);//如果外部没有设置这个值那这个值就是0
        if(defaultOffset == topLeftRadius){//如果外部设置了这个值，就使用外部设置的半径，如果没设置就用统一的半径
            topLeftRadius = radius;
        }
        if(defaultOffset == topRightRadius){
            topRightRadius = radius;
        }
        if(defaultOffset == bottomRightRadius){
            bottomRightRadius = radius;
        }
        if(defaultOffset == bottomLeftRadius){
            bottomLeftRadius = radius;
        }
        t.recycle();//在构造方法中，取得所有自定义属性值后，必须调用该方法释放内存
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Example: corners 8, 20, 20, 20 need max(8,20)+max(20,20)=40px in both directions. A
        // 100x100 view is clipped, while a 30px-wide view is drawn unclipped. Width may equal the
        // minimum, but height must exceed it.
        int width = Math.max(topLeftRadius, bottomLeftRadius) + Math.max(topRightRadius, bottomRightRadius);//圆角所需的最小宽度
        int height = Math.max(topLeftRadius, topRightRadius) + Math.max(bottomLeftRadius, bottomRightRadius);//圆角所需的最小高度
        if(viewWidth >= width && viewHeight > height){//判断是否超过控件大小，因为控件宽高可以控制，所以控制圆角的大小不能大于控件大小
            Path path = new Path();//实例化一个path对象
            // Each corner is a quadratic curve whose control point is the rectangle's own corner,
            // so it approximates a circular arc rather than matching one.
            path.moveTo(topLeftRadius,0f);//起点，就是左上角弧线终点

            path.lineTo(viewWidth - topRightRadius,0f);//画一条直线，到右上角弧线的起点
            path.quadTo(viewWidth,0f,viewWidth,topRightRadius);//右上角圆弧控制点左边

            path.lineTo(viewWidth,viewHeight - bottomRightRadius);//右下角直线
            path.quadTo(viewWidth,viewHeight,viewWidth - bottomRightRadius,viewHeight);//右下角弧线

            path.lineTo(bottomLeftRadius,viewHeight);//底部直线
            path.quadTo(0f,viewHeight,0f,viewHeight - bottomLeftRadius);//左下角弧线

            path.lineTo(0f,topLeftRadius);//左边直线
            path.quadTo(0,0,topLeftRadius,0f);//左上角弧线

            // Clipping before super.onDraw is what makes the image itself appear rounded; drawing
            // first would leave square corners.
            canvas.clipPath(path);//根据现在的绘制路线进行裁切
        }
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();//当控件布局完成时，就把控件宽高赋值给成员变量
    }

    public CircleRoundAngleImageView(@NonNull Context context, @Nullable AttributeSet attrs) {//这个2个是xml中创建的时候用的
        this(context, attrs,0);
    }

    public CircleRoundAngleImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

}
