/*
 * Gathers shared table styling constants: colour property names, a font taken from DisplayUtils,
 * margins, and image resource paths. Header images use the "t_" prefix and footer images use "b_",
 * each split into selected and deselected sets; deselected names add "desel_". Every path is built
 * from PATH, so "t_topleft.png" resolves to "snapshot/t_topleft.png".
 */
package com.fenbetix.app.mibbrowser.hostinfo;

import java.awt.Font;

public interface TableStyle {

    /**
     * These are name strings, not colour values. Interface fields are implicitly static and final,
     * so none of these can be reassigned.
     */
    public static String DEFAULT_BACKGROUND_COLOR = "DefaultBackgroundColor";
    public static String HEADER_FILL_COLOR = "HeaderFillColor";
    public static String FOOTER_FILL_COLOR = "FooterFillColor";
    public static String SEL_HEADER_TEXT_COLOR = "SelHeaderTextColor";
    public static String HEADER_TEXT_COLOR = "HeaderTextColor";

    /**
     * Read from DisplayUtils once, when the interface is initialized, so later changes there do
     * not reach these fields.
     */
    public static String FONT_NAME = DisplayUtils.getDefaultValue();
    public static int FONT_SIZE = DisplayUtils.getFontSize();
    public static Font BUTTON_FONT = new Font(FONT_NAME, Font.BOLD, FONT_SIZE);
    /**
     * Refers to the same bold Font object as BUTTON_FONT, not a copy.
     */
    public static Font HEADER_FONT = BUTTON_FONT;
    public static int BOTTOM_MARGIN = 5;

    /**
     * Relative folder shared by every image path below. Changing it moves all of them together.
     */
    public static String PATH = "snapshot";
    public static String SEL_HEADER_TOP_LEFT_IMAGE = PATH + "/" + "t_topleft.png";
    public static String SEL_HEADER_TOP_RIGHT_IMAGE = PATH + "/" + "t_topright.png";
    public static String SEL_HEADER_BOTTOM_LEFT_IMAGE = PATH + "/" + "t_bottomleft.png";
    public static String SEL_HEADER_BOTTOM_RIGHT_IMAGE = PATH + "/" + "t_bottomright.png";
    public static String SEL_HEADER_TOP_IMAGE = PATH + "/" + "t_top.png";
    public static String SEL_HEADER_BOTTOM_IMAGE = PATH + "/" + "t_bottom.png";
    public static String SEL_HEADER_LEFT_IMAGE = PATH + "/" + "t_left.png";
    public static String SEL_HEADER_RIGHT_IMAGE = PATH + "/" + "t_right.png";

    public static String SEL_FOOTER_TOP_LEFT_IMAGE = PATH + "/" + "b_topleft.png";
    public static String SEL_FOOTER_TOP_RIGHT_IMAGE = PATH + "/" + "b_topright.png";
    public static String SEL_FOOTER_BOTTOM_LEFT_IMAGE = PATH + "/" + "b_bottomleft.png";
    public static String SEL_FOOTER_BOTTOM_RIGHT_IMAGE = PATH + "/" + "b_bottomright.png";
    public static String SEL_FOOTER_TOP_IMAGE = PATH + "/" + "b_top.png";
    public static String SEL_FOOTER_BOTTOM_IMAGE = PATH + "/" + "b_bottom.png";
    public static String SEL_FOOTER_LEFT_IMAGE = PATH + "/" + "b_left.png";
    public static String SEL_FOOTER_RIGHT_IMAGE = PATH + "/" + "b_right.png";

    /**
     * Side images for selected tables, outside the header and footer sets.
     */
    public static String SEL_LEFT_SIDE_IMAGE = PATH + "/" + "leftside.png";
    public static String SEL_RIGHT_SIDE_IMAGE = PATH + "/" + "rightside.png";
    
    /**
     * Mirrors the selected header set name for name, with "desel_" in front, for example
     * "snapshot/desel_t_topleft.png".
     */
    public static String DESEL_HEADER_TOP_LEFT_IMAGE = PATH + "/" + "desel_t_topleft.png";
    public static String DESEL_HEADER_TOP_RIGHT_IMAGE = PATH + "/" + "desel_t_topright.png";
    public static String DESEL_HEADER_BOTTOM_LEFT_IMAGE = PATH + "/" + "desel_t_bottomleft.png";
    public static String DESEL_HEADER_BOTTOM_RIGHT_IMAGE = PATH + "/" + "desel_t_bottomright.png";
    public static String DESEL_HEADER_TOP_IMAGE = PATH + "/" + "desel_t_top.png";
    public static String DESEL_HEADER_BOTTOM_IMAGE = PATH + "/" + "desel_t_bottom.png";
    public static String DESEL_HEADER_LEFT_IMAGE = PATH + "/" + "desel_t_left.png";
    public static String DESEL_HEADER_RIGHT_IMAGE = PATH + "/" + "desel_t_right.png";

    /**
     * Deselected footer images, the "desel_b_" counterpart of the selected footer set.
     */
    public static String DESEL_FOOTER_TOP_LEFT_IMAGE = PATH + "/" + "desel_b_topleft.png";
    public static String DESEL_FOOTER_TOP_RIGHT_IMAGE = PATH + "/" + "desel_b_topright.png";
    public static String DESEL_FOOTER_BOTTOM_LEFT_IMAGE = PATH + "/" + "desel_b_bottomleft.png";
    public static String DESEL_FOOTER_BOTTOM_RIGHT_IMAGE = PATH + "/" + "desel_b_bottomright.png";
    public static String DESEL_FOOTER_TOP_IMAGE = PATH + "/" + "desel_b_top.png";
    public static String DESEL_FOOTER_BOTTOM_IMAGE = PATH + "/" + "desel_b_bottom.png";
    public static String DESEL_FOOTER_LEFT_IMAGE = PATH + "/" + "desel_b_left.png";
    public static String DESEL_FOOTER_RIGHT_IMAGE = PATH + "/" + "desel_b_right.png";

    public static String DESEL_LEFT_SIDE_IMAGE = PATH + "/" + "desel_leftside.png";
    public static String DESEL_RIGHT_SIDE_IMAGE = PATH + "/" + "desel_rightside.png";

    /**
     * Left and right text insets, 10 each.
     */
    public static int TEXT_INSETS_LEFT = 10;
    public static int TEXT_INSETS_RIGHT = 10;

}
