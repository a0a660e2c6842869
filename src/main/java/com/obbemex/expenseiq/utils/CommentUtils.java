/*
 * Rewrites a free-text comment by replacing every "(n/m)" marker, such as "(2/12)", with a new
 * value, or by putting the value in front when no marker exists; one shared instance holds the
 * compiled pattern.
 */
package com.obbemex.expenseiq.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentUtils {

    public String BRACKETS_PATTERN = "\\(\\d+\\/\\d+\\)";

    private static CommentUtils instance;

    /**
     * Compiled once per instance from the field above, so changing BRACKETS_PATTERN later does not
     * change matching.
     */
    private Pattern pattern = Pattern.compile(BRACKETS_PATTERN);

    public static CommentUtils getInstance() {
        if (instance == null) {
            instance = new CommentUtils();
        }
        return instance;
    }

    public String replace(final String comment, final String newCommentValue) {

        String oldComment = comment;
        String newComment = newCommentValue;

        if (oldComment == null) {
            oldComment = "";
        }

        if (newComment == null) {
            newComment = "";
        }

        String modifiedComment;

        Matcher m = pattern.matcher(oldComment);
        // "Rent (2/12)" with "(3/12)" becomes "Rent (3/12)", while "Rent" with "(1/12)" becomes
        // "(1/12) Rent"; nulls count as empty strings.
        if (m.find()) {
            oldComment = m.replaceAll(newComment);
            modifiedComment = oldComment;
        }else{
            modifiedComment = newComment + " " + oldComment;
        }

        return modifiedComment;
    }
}
