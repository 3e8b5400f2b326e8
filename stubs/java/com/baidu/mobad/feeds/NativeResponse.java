/* Stand-in for the Baidu mobile ads SDK's NativeResponse: only used as a list element type. */
package com.baidu.mobad.feeds;

public interface NativeResponse {
}
