/*
 * Wraps children onto rows like FlowLayout but splits the work differently. onMeasure only sums
 * row widths and heights to size the view. onLayout then splits the children into rows again
 * against the final width and positions them. The rows and heights from the last layout pass are
 * kept in allChildViews and lineHeights and returned by the getters, so the lists are empty or
 * stale until a layout has run. Margins count toward row size; padding is not applied.
 */
package com.aldetor.huixindoctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/*
 * XCFlowLayout.java 标签布局
 */
public class XCFlowLayout extends ViewGroup
{

    private List<List<View>> allChildViews = new ArrayList<List<View>>();// 存放所有的孩子View
    private List<Integer> lineHeights = new ArrayList<Integer>();// 存放每一行的行高

    public XCFlowLayout(Context context)
    {
        this(context, null);
    }

    public XCFlowLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public XCFlowLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int realWidth = 0;
        int realHeight = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // GONE children take no room in the row
            if (child.getVisibility() == View.GONE)
            {
                childWidth = 0;
                childHeight = 0;
            }

            // The test is strictly greater, so a child that exactly fills the rest of the row
            // stays on it. With width 300 and lineWidth 200, a 100-wide child brings lineWidth to
            // 300.
            if (lineWidth + childWidth > width)
            {
                realWidth = Math.max(realWidth, lineWidth);
                // Closing a row adds its height to realHeight, and the new child's size opens the
                // next row.
                realHeight += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            }
            else
            {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            // Only the last child closes the final row, so with no children the wrap_content size
            // is 0 by 0.
            if (i == childCount - 1)
            {
                realWidth = Math.max(realWidth, lineWidth);
                realHeight += lineHeight;
            }

        }

        // An EXACTLY spec takes precedence. Other modes use the widest row and the summed heights,
        // unclamped.
        setMeasuredDimension(
                (widthMode == MeasureSpec.EXACTLY) ? width : (realWidth),
                (heightMode == MeasureSpec.EXACTLY) ? height : (realHeight));
    }

    /**
     * @return the lineHeights
     */
    public List<Integer> getLineHeights()
    {
        // Returns the live list, which the next layout pass clears and refills.
        return lineHeights;
    }

    /**
     * @return the allChildViews
     */
    public List<List<View>> getAllChildViews()
    {
        return allChildViews;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // The rows are rebuilt on every layout, replacing the contents the getters returned
        // before.
        allChildViews.clear();
        lineHeights.clear();
        // The rows are split against the view's width after measuring.
        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        List<View> lineViews = new ArrayList<View>();// 缓存一行中的所有view

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = getChildAt(i);
            // GONE children take no room, as in onMeasure
            if (child.getVisibility() == View.GONE)
            {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // A child that does not fit closes the current row. If it is the first visible child,
            // the row it closes is empty and has height 0.
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width)
            {
                lineHeights.add(lineHeight);
                allChildViews.add(lineViews);
                lineWidth = 0;
                // The new row starts with this child's height including margins. The lines below
                // then add the child's width and keep the larger height.
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                lineViews = new ArrayList<View>();
            }

            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            lineViews.add(child);
        }

        // The last row is always added, so even with no visible children there is one empty row of
        // height 0.
        lineHeights.add(lineHeight);
        allChildViews.add(lineViews);

        int left = 0;
        int top = 0;

        int lineNums = allChildViews.size();
        for (int i = 0; i < lineNums; i++)
        {
            lineViews = allChildViews.get(i);
            lineHeight = lineHeights.get(i);

            for (int j = 0; j < lineViews.size(); j++)
            {
                View child = lineViews.get(j);
                if (child.getVisibility() == View.GONE)
                {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int leftChild = left + lp.leftMargin;
                int topChild = top + lp.topMargin;
                int rightChild = leftChild + child.getMeasuredWidth();
                int bottomChild = topChild + child.getMeasuredHeight();
                child.layout(leftChild, topChild, rightChild, bottomChild);
                // left grows by the child's width plus both margins, the same amount counted when
                // the rows were split.
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }

            // Each row starts again at the left edge, one recorded row height below the last.
            // Heights of 40 and 50 put row three at top 90.
            left = 0;
            top += lineHeight;
        }

    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        // Children get margin params, which the MarginLayoutParams casts in onMeasure and onLayout
        // require.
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
}
