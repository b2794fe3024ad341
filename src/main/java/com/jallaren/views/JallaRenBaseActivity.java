package com.jallaren.views;

import androidx.activity.ComponentActivity;

/**
 * SDK 各页面的基类 (registerForActivityResult 来自 ComponentActivity)。
 */
public class JallaRenBaseActivity extends ComponentActivity {
}
