/*
 * Fills in the headline-specific parts of CommentsActivity: its title, the request key edu_id with
 * its value from the launching intent, and the addresses for listing and posting headline
 * comments.
 */
package io.dcloud.H516ADA4C.activity;

import android.os.Bundle;

import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.api.API;

/**
 * A headline's comments (extra edu_id), paged, with a box to add one. HeadLineActivity reloads its
 * comment count when it resumes.
 */
public class RemarkActivity extends CommentsActivity {

    private String eduId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before reload is called, so idValue already returns the headline id when reload
        // runs.
        eduId = getIntent().getStringExtra("edu_id");
        reload();
    }

    @Override
    protected int titleRes() {
        return R.string.scr_comments;
    }

    @Override
    protected String idKey() {
        return "edu_id";
    }

    @Override
    protected String idValue() {
        return eduId;
    }

    @Override
    protected String listApi() {
        return API.EDUCATION_COMMENT_LIST;
    }

    @Override
    protected String commentApi() {
        return API.EDUCATION_COMMENT;
    }
}
