package com.lorvinix.lib.log

import com.elvishew.xlog.formatter.border.DefaultBorderFormatter

/**
 * 日志边框格式化，按xlog的边框样式输出
 */
class MyBorderFormatter : DefaultBorderFormatter()
