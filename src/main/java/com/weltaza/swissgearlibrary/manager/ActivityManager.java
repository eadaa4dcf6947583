/*
 * Process-wide registry of live activities, built lazily as a double-checked singleton, with every
 * operation synchronized on the instance. The finish methods take activities off the stack before
 * calling finish. A later removeActivity from onDestroy then finds nothing to remove.
 */
package com.weltaza.swissgearlibrary.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 应用中存活的Activity栈。BaseActivity 在 onCreate 时加入，onDestroy 时移除。
 */
public class ActivityManager {
    /**
     * volatile so a thread that sees a non-null instance also sees it fully constructed.
     */
    private static volatile ActivityManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加Activity到栈顶
     */
    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 从栈中移除(不结束)Activity
     */
    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束并移除指定类的所有Activity
     */
    public synchronized void finishActivity(Class<?> cls) {
        // Matches are gathered first and removed after the loop, because removing from the stack
        // while iterating it throws ConcurrentModificationException.
        List<Activity> matched = new ArrayList<>();
        for (Activity activity : activityStack) {
            // Exact class match: subclasses of cls are not counted.
            if (activity.getClass().equals(cls)) {
                matched.add(activity);
            }
        }
        for (Activity activity : matched) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束并移除所有Activity
     */
    public synchronized void finishAllActivity() {
        // The snapshot lets the stack be cleared before finish runs, so removals triggered by
        // finishing meet an empty stack.
        List<Activity> all = new ArrayList<>(activityStack);
        activityStack.clear();
        for (Activity activity : all) {
            activity.finish();
        }
    }

    /**
     * 栈中是否有指定类的Activity
     */
    public synchronized boolean isContains(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }
}
