package com.obdenia.ezhao.view;

import android.app.ActivityGroup;

/**
 * 承载子页面的 ActivityGroup；子页面的对话框挂在它上面显示。
 */
public class BaseActivityGroup extends ActivityGroup {
}
