package com.briletia.fzuhelper.main.module.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briletia.fzuhelper.course.ui.grade.activity.GradeActivity;
import com.helper.west2ol.fzuhelper.R;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.BaseActivity;
import unnamed.UserInfoStore;

/**
 * Lists the personal data the app holds, one row per item, each row having a label and a value
 * TextView.
 */
public final class CollectedInfoActivity extends BaseActivity {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Click target of the grades row; the view argument is unused.
     */
    public static final void openGrades(CollectedInfoActivity activity, View view) {
        activity.startActivity(new Intent(activity, GradeActivity.class));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_collected_info;
    }

    @Override
    public String getTitleText() {
        return "个人信息收集清单";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Every row reuses the same two child ids, so the lookup must go through the row view, not
        // the activity.
        View item = this.findCachedViewById(R.id.info_row_account);
        ((TextView) item.findViewById(R.id.info_row_title)).setText("学号");
        ((TextView) item.findViewById(R.id.info_row_value)).setText(UserInfoStore.INSTANCE.getStudentId());
        item = this.findCachedViewById(R.id.info_row_sex);
        ((TextView) item.findViewById(R.id.info_row_title)).setText("性别");
        ((TextView) item.findViewById(R.id.info_row_value)).setText(UserInfoStore.INSTANCE.getGender());
        item = this.findCachedViewById(R.id.info_row_name);
        ((TextView) item.findViewById(R.id.info_row_title)).setText("姓名");
        ((TextView) item.findViewById(R.id.info_row_value)).setText(UserInfoStore.INSTANCE.getStudentName());
        item = this.findCachedViewById(R.id.info_row_college);
        ((TextView) item.findViewById(R.id.info_row_title)).setText("学院");
        ((TextView) item.findViewById(R.id.info_row_value)).setText(UserInfoStore.INSTANCE.getCollege());
        item = this.findCachedViewById(R.id.info_row_major);
        ((TextView) item.findViewById(R.id.info_row_title)).setText("专业");
        ((TextView) item.findViewById(R.id.info_row_value)).setText(UserInfoStore.INSTANCE.getMajor());
        // The grades row shows a fixed prompt instead of stored data and opens the grade screen on
        // click.
        item = this.findCachedViewById(R.id.info_row_grade);
        ((TextView) item.findViewById(R.id.info_row_title)).setText("成绩");
        ((TextView) item.findViewById(R.id.info_row_value)).setText("点击查看");
        item.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                CollectedInfoActivity.openGrades(CollectedInfoActivity.this, it);
            }
        });
    }

    // Looks a view up once and keeps it in the cache for later calls
    @Override
    public View findCachedViewById(int id) {
        // Cache is keyed by the boxed id; a miss goes to findViewById.
        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            // A view that is not found is not cached, so later calls search again.
            if (view == null) {
                return null;
            }

            this.viewCache.put(id, view);
        }

        return view;
    }
}
