/*
 * Places children left to right and wraps them onto a new row when the next child would pass the
 * width given by the parent, like words in a paragraph. onMeasure splits the children into rows,
 * records each row's views and height in lineViews and lineHeights, and sums the rows for a
 * wrap_content size. onLayout only replays those stored rows, so it depends on onMeasure having
 * run first with the same children. Child margins count toward row width and height; the view's
 * own padding is not applied.
 */
package com.aldetor.huixindoctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/*
 * FlowLayout.java 标签layout
 */
public class FlowLayout extends ViewGroup
{

    /**
     * 每一行的view
     */
    private List<List<View>> lineViews = new ArrayList<List<View>>();
    /**
     * 存储每一行的行高
     */
    private List<Integer> lineHeights = new ArrayList<Integer>();

    public FlowLayout(Context context)
    {
        super(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The rows are rebuilt from scratch on every measure pass, so rows from an earlier pass
        // never reach onLayout.
        lineViews.clear();
        lineHeights.clear();
        // 获得它的父容器为它设置的测量模式和大小
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // 如果是warp_content情况下，记录宽度
        int width = 0;
        int height = 0;

        // 记录每一行的宽度，width不断取最大宽度
        int lineWidth = 0;
        // 每一行的高度，累加至height
        int lineHeight = 0;

        int childCount = getChildCount();

        List<View> rowViews = new ArrayList<View>();
        // 遍历每个子元素
        for (int i = 0; i < childCount; i++)
        {
            View child = getChildAt(i);
            // Every child is measured before the GONE check, but a GONE child's size is then set
            // to zero.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            // 得到child的lp
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // 当前子空间实际占据的宽度
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // 当前子空间实际占据的高度
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // GONE children take no room in the row
            if (child.getVisibility() == View.GONE)
            {
                childWidth = 0;
                childHeight = 0;
            }

            /**
             * 如果加入当前child，则超出最大宽度，则的到目前最大宽度给width，类加height 然后开启新的行
             */
            if (lineWidth + childWidth > sizeWidth)
            {
                // Worked case with sizeWidth 300 and children 120 wide including margins: the
                // first two give lineWidth 240, and the third would make 360, which is over 300.
                // The row of two is closed, width becomes 240, and the third child opens row two
                // with lineWidth 120.
                width = Math.max(lineWidth, width); // 取最大的
                // The first child can take this branch while rowViews is still empty, which
                // leaves an empty row of height 0 ahead of it.
                lineViews.add(rowViews);
                rowViews = new ArrayList<>();
                rowViews.add(child);
                // A row's height is its tallest child, margins included. It is stored with the row
                // so that onLayout can step down by it.
                lineHeights.add(Integer.valueOf(lineHeight));

                height += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            }
            else
            // 否则累加值lineWidth,lineHeight取最大高度
            {
                // A child that exactly fills the remaining width stays on the row, because the
                // overflow test is strictly greater.
                rowViews.add(child);
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // 如果是最后一个，则将当前记录的最大宽度和当前lineWidth做比较
            if (i == childCount - 1)
            {
                // The final row is closed only here. With no children both lists stay empty and
                // the wrap_content size is 0 by 0.
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineViews.add(rowViews);
                lineHeights.add(Integer.valueOf(lineHeight));
            }

        }

        // An EXACTLY spec takes precedence. AT_MOST and UNSPECIFIED use the measured rows without
        // clamping them to the given size.
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : width,
                (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        List<View> rowViews;

        int lineCount = lineViews.size();

        // Positions start at 0, so the view's padding is not added.
        int curTop = 0;
        for (int i = 0; i < lineCount; i++)
        {
            rowViews = lineViews.get(i);
            int lineHeight = lineHeights.get(i);
            for (int j = 0, curLeft = 0; j < rowViews.size(); j++ )
            {

                View child = rowViews.get(j);

                // GONE children are skipped here, as onMeasure gave them no room.
                if (child.getVisibility() == View.GONE)
                {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                int left = curLeft + lp.leftMargin;
                int top = curTop + lp.topMargin;
                int right = left + child.getMeasuredWidth();

                int bottom = top + child.getMeasuredHeight();
                // 进行子view进行布局
                child.layout(left, top, right, bottom);

                // curLeft advances by the child's width plus both margins, which matches the width
                // counted for it in onMeasure.
                curLeft += child.getMeasuredWidth() + lp.rightMargin + lp.leftMargin;
            }
            // Each row starts below the previous one by that row's recorded height. Rows of 40 and
            // 50 put the third row at top 90.
            curTop += lineHeight;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        // Margin params let children declare margins in XML. Because checkLayoutParams requires
        // them, other params are converted through generateLayoutParams(LayoutParams).
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams()
    {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p)
    {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p)
    {
        return p instanceof MarginLayoutParams;
    }

    public int getLines()
    {
        // Counts the rows from the last measure pass, including any empty leading row.
        return lineHeights.size();
    }

    /**
     * @return 每一行的view
     */
    public List<List<View>> getLineViews()
    {
        return lineViews;
    }

}
