/*
 * Holds a fixed array of attribute resource ids written as plain integers.
 */
package app.alarm.ui;

/*
    独自テーマ属性
 */
public final class ThemeAttrs
{
    public static final int[] themeAttrs = new int[]{
            2130903240,
            2130903241,
            2130903242,
            2130903243,
            2130903244,
    };
}
