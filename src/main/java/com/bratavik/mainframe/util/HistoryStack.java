/*
 * Bounded stack: once it holds depth elements, each push drops the oldest entry at the bottom
 * before adding the new one on top, so only the newest depth entries are kept.
 */
package com.bratavik.mainframe.util;

import java.util.Stack;

public class HistoryStack extends Stack
{
    int depth = 0;

    /**
     *
     * @param depth 栈的深度
     */
    public HistoryStack(int depth)
    {
        super();
        if (depth <= 0)
            throw new IllegalArgumentException("The depth must be bigger than 0");
        this.depth = depth;
    }

    /**
     * Example: with depth 2 holding A and B, pushing C removes A and leaves B, C.
     */
    public Object push(Object object)
    {
        if ((elementCount) >= depth)//若已满则删除最旧元素
        {
            removeElementAt(0);
        }
        addElement(object);//添加到栈顶

        return object;
    }

    public void testPrint()
    {
        for (int i = 0; i < this.size(); i++)
        {
            Object o = this.get(i);
            if (o instanceof String[])
            {
                String[] ss = (String[]) o;

            }
        }
    }

}
