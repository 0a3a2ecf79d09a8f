package com.briletia.fzuhelper.main.module.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briletia.fzuhelper.course.ui.grade.activity.GradeActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.BaseActivity;
import unnamed.UserInfoStore;

/**
 * Lists the personal data the app holds, one row per item, each row having a label and a value
 * TextView.
 */
public final class CollectedInfoActivity extends BaseActivity {

    public Map viewCache = new LinkedHashMap();

    /**
     * Click target of the grades row; the view argument is unused.
     */
    public static final void openGrades(CollectedInfoActivity this$0, View it) {
        this$0.startActivity(new Intent(this$0, GradeActivity.class));
    }

    @Override
    public int getLayoutResId() {
        return 2131492898;
    }

    @Override
    public String getTitleText() {
        return "个人信息收集清单";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Every row reuses the same two child ids, so the lookup must go through the row view, not
        // the activity.
        View item = this.findCachedViewById(2131296703);
        ((TextView) item.findViewById(2131297113)).setText("学号");
        ((TextView) item.findViewById(2131296607)).setText(UserInfoStore.INSTANCE.getStudentId());
        item = this.findCachedViewById(2131296768);
        ((TextView) item.findViewById(2131297113)).setText("性别");
        ((TextView) item.findViewById(2131296607)).setText(UserInfoStore.INSTANCE.getGender());
        item = this.findCachedViewById(2131296748);
        ((TextView) item.findViewById(2131297113)).setText("姓名");
        ((TextView) item.findViewById(2131296607)).setText(UserInfoStore.INSTANCE.getStudentName());
        item = this.findCachedViewById(2131296720);
        ((TextView) item.findViewById(2131297113)).setText("学院");
        ((TextView) item.findViewById(2131296607)).setText(UserInfoStore.INSTANCE.getCollege());
        item = this.findCachedViewById(2131296746);
        ((TextView) item.findViewById(2131297113)).setText("专业");
        ((TextView) item.findViewById(2131296607)).setText(UserInfoStore.INSTANCE.getMajor());
        // The grades row shows a fixed prompt instead of stored data and opens the grade screen on
        // click.
        item = this.findCachedViewById(2131296738);
        ((TextView) item.findViewById(2131297113)).setText("成绩");
        ((TextView) item.findViewById(2131296607)).setText("点击查看");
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
        Map cache = this.viewCache;
        View view = (View) cache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            // A view that is not found is not cached, so later calls search again.
            if (view == null) {
                return null;
            }

            cache.put(id, view);
        }

        return view;
    }
}
