// Stand-in for com.codemybrainsout.onboarder.OnboardingCard (a renamed fork of the Ahoy onboarder, not served): one onboarding page.
package com.codemybrainsout.onboarder;

/** Title, description and icon (drawable resource) of a page; colours are colour resources, sizes px. */
public class OnboardingCard {
    final String title, description;
    final int iconId;
    int backgroundColor, titleColor, descriptionColor, titleTextSize, descriptionTextSize;

    public OnboardingCard(String title, String description, int iconId) {
        this.title = title;
        this.description = description;
        this.iconId = iconId;
    }

    public void setBackgroundColor(int c) {
        backgroundColor = c;
    }

    public void setTitleColor(int c) {
        titleColor = c;
    }

    public void setDescriptionColor(int c) {
        descriptionColor = c;
    }

    public void setTitleTextSize(int px) {
        titleTextSize = px;
    }

    public void setDescriptionTextSize(int px) {
        descriptionTextSize = px;
    }
}
