package com.lorvinix.lib.log

import com.elvishew.xlog.formatter.message.json.DefaultJsonFormatter

/**
 * JSON日志格式化，按xlog的缩进方式输出
 */
class MyJsonFormatter : DefaultJsonFormatter()
