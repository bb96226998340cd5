package app.model;

import java.io.Serializable;

/**
 * One theme, as ThemeFontManager.loadTheme builds it from a JSON asset. Colours are hex strings
 * without the '#', fonts are asset base names and sizes are integer strings. The screens read
 * each value under several names; setAliases copies the loaded values into them.
 */
public class ThemeSettings implements Serializable {

    /** The active theme. Until a theme loads it is an empty one, whose values are all null. */
    public static ThemeSettings currentTheme = new ThemeSettings();
    /** Modern Dark, loaded first; the fallback for values a theme file leaves empty. */
    public static ThemeSettings defaultTheme = new ThemeSettings();

    public String name;
    public String descriptionText;
    public String order;
    public boolean isProExclusive;
    /** The asset the theme was loaded from, the value saved as the current theme. */
    public String fileName;

    public String primaryColor;
    public String toolbarItemSelectedColor;
    public String secondaryColor;
    public String backgroundColor;
    public String navigationBarColor;
    public String defaultTextColor;
    public String navigationBarTextColor;
    public String navigationBarButtonColor;
    public String searchBarBackgroundColor;
    public String verifiedUserColor;
    public String toolbarBackgroundColor;
    public String toolbarItemColor;
    public String rhymeBarColor;
    public String subtextColor;
    public String buttonColor;
    public String buttonTextColor;
    public String notepadBackgroundLineColor;
    public String messageBubbleDefaultColor;

    public String defaultFont;
    public String lightFont;
    public String semiBoldFont;
    public String boldFont;
    public String italicFont;

    public String defaultFontSize;
    public String navigationBarFontSize;
    public String displayTextInset;
    public String displayLineHeight;
    public String notepadBackgroundLineDistance;
    public String notepadBackgroundLineHeight;

    // The names the screens read, grouped by the loaded value each one holds.
    public String themeName, description;
    public boolean premium, proOnly;
    public String accentColor, accentHex, colorHex, highlightColor, actionColor, switchColor,
            eyeActiveTint, cloudColorActive, playerColor, accentTextColor, labelColor,
            moveFolderBackground, sectionColor;
    public String activeIconColor, selectedBackgroundColor;
    public String textColor, primaryTextColor, bodyColor, bodyTextColor, inputTextColor,
            searchTextColor, folderNameColor, descriptionTextColor, tabTextColor;
    public String secondaryTextColor, mutedTextColor, mutedColor, subtitleColor, timestampColor,
            hintColor, subtleColor, cloudColorInactive;
    public String headerColor, headerBackground, headerBackgroundColor, statusBarColor, dividerColor;
    public String headerTextColor, titleColor, titleTextColor, headerIconColor, backIconColor;
    public String iconColor;
    public String bottomBarColor, navigationBackgroundColor;
    public String navigationInactiveColor, iconTint, secondaryIconTint, settingsIconColor,
            folderIconColor, audioIconColor, lockIconColor;
    public String containerBackground, containerColor, dialogColor, dialogBackgroundColor;
    public String surfaceColor, cellColor, itemBackgroundColor, rowBackgroundColor;
    public String searchBarColor;
    public String followBackgroundColor;
    public String followTextColor, selectedTextColor, selfTextColor, sendTextColor;
    public String otherBubbleColor;
    public String lineColor, lineSeparatorColor, separatorColor, topDividerColor, strokeColor;
    public String fontName, regularFont, font, bodyFont, textFont, fontFamily, fontFamilyAlt,
            secondaryFont, labelFont, labelFontName, descColor;
    public String captionFont, dateFont, timestampFontName, subtitleTwoFontName;
    public String mediumFont, primaryFont, countFont, subtitleFontName, emphasisFont;
    public String boldFontName, headerFont, headingFont, titleFont, titleFontFamily;
    public String fontSize, textSize, bodyFontSize, bodySize, bodyTextSize, bodyStyle, fontStyle,
            fontWeight, regularTextSize, smallTextSize, labelTextSize, dateStyle, tabTextSize,
            toolsTextSize, secondaryFontFamily, textStyle, dotSize;
    public String titleFontSize, titleSize, titleTextSize, titleStyle, titleFontStyle,
            headerFontSize, headingSize, headingFontSize, headingStyle, headingColor,
            largeTextSize, boldTextSize;

    public static ThemeSettings getInstance() {
        return currentTheme;
    }

    public static ThemeSettings current() {
        return currentTheme;
    }

    public static ThemeSettings getCurrent() {
        return currentTheme;
    }

    public static ThemeSettings getTheme() {
        return currentTheme;
    }

    public static ThemeSettings getCurrentTheme() {
        return currentTheme;
    }

    public static ThemeSettings getAccentTheme() {
        return currentTheme;
    }

    public static ThemeSettings fonts() {
        return currentTheme;
    }

    public static ThemeSettings getDefault() {
        return defaultTheme;
    }

    public static ThemeSettings defaults() {
        return defaultTheme;
    }

    public static ThemeSettings getFallbackTheme() {
        return defaultTheme;
    }

    /** Copies the loaded values into the names the screens read; loadTheme calls it last. */
    public void setAliases() {
        themeName = name;
        description = descriptionText;
        premium = proOnly = isProExclusive;
        accentColor = accentHex = colorHex = highlightColor = actionColor = switchColor
                = eyeActiveTint = cloudColorActive = moveFolderBackground = sectionColor = primaryColor;
        activeIconColor = selectedBackgroundColor = toolbarItemSelectedColor;
        textColor = primaryTextColor = bodyColor = bodyTextColor = inputTextColor = searchTextColor
                = folderNameColor = descriptionTextColor = tabTextColor = defaultTextColor;
        // subtextColor is text on the accent; muted text (and the chat's Send before anything is
        // typed, as MentionTextWatcher styles an empty field) takes the toolbar item colour.
        secondaryTextColor = mutedTextColor = mutedColor = subtitleColor = timestampColor
                = hintColor = subtleColor = cloudColorInactive = sendTextColor = toolbarItemColor;
        headerColor = headerBackground = headerBackgroundColor = statusBarColor = dividerColor
                = navigationBarColor;
        // Text on the accent and on cells (accentTextColor, labelColor, and playerColor on the audio
        // player's accent bar) takes the header text colour.
        headerTextColor = titleColor = titleTextColor = headerIconColor = backIconColor
                = accentTextColor = labelColor = playerColor = navigationBarTextColor;
        iconColor = navigationBarButtonColor;
        bottomBarColor = navigationBackgroundColor = toolbarBackgroundColor;
        navigationInactiveColor = iconTint = secondaryIconTint = settingsIconColor = folderIconColor
                = audioIconColor = lockIconColor = toolbarItemColor;
        containerBackground = containerColor = dialogColor = dialogBackgroundColor = backgroundColor;
        surfaceColor = cellColor = itemBackgroundColor = rowBackgroundColor = secondaryColor;
        searchBarColor = searchBarBackgroundColor;
        followBackgroundColor = buttonColor;
        followTextColor = selectedTextColor = selfTextColor = buttonTextColor;
        otherBubbleColor = messageBubbleDefaultColor;
        lineColor = lineSeparatorColor = separatorColor = topDividerColor = strokeColor
                = notepadBackgroundLineColor;
        fontName = regularFont = font = bodyFont = textFont = fontFamily = fontFamilyAlt
                = secondaryFont = labelFont = labelFontName = descColor = defaultFont;
        captionFont = dateFont = timestampFontName = subtitleTwoFontName = lightFont;
        mediumFont = primaryFont = countFont = subtitleFontName = emphasisFont = semiBoldFont;
        boldFontName = headerFont = headingFont = titleFont = titleFontFamily = boldFont;
        fontSize = textSize = bodyFontSize = bodySize = bodyTextSize = bodyStyle = fontStyle
                = fontWeight = regularTextSize = smallTextSize = labelTextSize = dateStyle
                = tabTextSize = toolsTextSize = secondaryFontFamily = textStyle = dotSize
                = defaultFontSize;
        titleFontSize = titleSize = titleTextSize = titleStyle = titleFontStyle = headerFontSize
                = headingSize = headingFontSize = headingStyle = headingColor = largeTextSize
                = boldTextSize = navigationBarFontSize;
    }

    public String getText() {
        return defaultTextColor;
    }

    public String getText_icon() {
        return subtextColor;
    }

    public String getHighlight() {
        return primaryColor;
    }

    /** The lock dialog's button fill, under getText_icon(); the delete dialog's icon and button text. */
    public String getIcons() {
        return primaryColor;
    }

    public String getBack() {
        return backgroundColor;
    }

    public String getSurface_base() {
        return secondaryColor;
    }

    public String getOther() {
        return defaultFont;
    }

    public String getInset() {
        return defaultFont;
    }

    public String getSub() {
        return defaultFontSize;
    }

    public String getText_secondary() {
        return defaultFontSize;
    }

    /** The default font size plus delta, as a string like the other sizes. */
    public String textSize(int delta) {
        return String.valueOf(Integer.parseInt(defaultFontSize) + delta);
    }

    public String getTextSize(int delta) {
        return textSize(delta);
    }

    public String getSizeSetting(int delta) {
        return textSize(delta);
    }

    public String fontSizeFor(int delta) {
        return textSize(delta);
    }
}
