/*
 * Maps a numeric response code to a toast for the user. Known codes look up a string resource,
 * several codes share one message through case fall-through, code 0 shows nothing, and any
 * unlisted code falls back to a toast with the raw number. The method only displays a message and
 * returns nothing, so callers decide separately whether to continue after an error.
 */
package com.lanrovo.soccer.util;

import android.content.Context;

import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;

public class HandleResponseCode {
    /**
     * Each non-zero code ends in exactly one CustomToast.showToast call, and context is used both
     * to show it and to resolve the string resources.
     */
    public static void onHandle(Context context, int responseCode){
        switch(responseCode){
            // Zero is the only silent code; every other value, listed or not, produces a toast.
            case 0:// 无错误
                break;
            case 800002:
                CustomToast.showToast(context, context.getString(R.string.server_800002));
                break;
            case 800003:
                CustomToast.showToast(context, context.getString(R.string.server_800003));
                break;
            case 800004:
                CustomToast.showToast(context, context.getString(R.string.server_800004));
                break;
            case 800005:
                CustomToast.showToast(context, context.getString(R.string.server_800005));
                break;
            case 800006:
                CustomToast.showToast(context, context.getString(R.string.server_800006));
                break;
            // Fall-through: 800009 and 871104 share the sdk_87x_871104 message, so changing that
            // string changes what both codes show.
            case 800009:
            case 871104:
                CustomToast.showToast(context, context.getString(R.string.sdk_87x_871104));
                break;
            case 800012:
                CustomToast.showToast(context, context.getString(R.string.server_800012));
                break;
            case 800013:
                CustomToast.showToast(context, context.getString(R.string.server_800013));
                break;
            // Both codes show server_802001; the resource is named after the second case label,
            // not the first.
            case 801001:
            case 802001:
                CustomToast.showToast(context, context.getString(R.string.server_802001));
                break;
            // Three codes share server_801003; for example onHandle(ctx, 898002) falls through to
            // it rather than to an sdk_http message.
            case 801003:
            case 802002:
            case 898002:
                CustomToast.showToast(context, context.getString(R.string.server_801003));
                break;
            // 801004 and 899004 share the server_801004 message.
            case 801004:
            case 899004:
                CustomToast.showToast(context, context.getString(R.string.server_801004));
                break;
            case 803001:
                CustomToast.showToast(context, context.getString(R.string.server_803001));
                break;
            case 803002:
                CustomToast.showToast(context, context.getString(R.string.server_803002));
                break;
            case 803004:
                CustomToast.showToast(context, context.getString(R.string.server_803004));
                break;
            case 803005:
                CustomToast.showToast(context, context.getString(R.string.server_803005));
                break;
            case 808004:
                CustomToast.showToast(context, context.getString(R.string.server_808004));
                break;
            case 810003:
                CustomToast.showToast(context, context.getString(R.string.server_810003));
                break;
            case 810005:
                CustomToast.showToast(context, context.getString(R.string.server_810005));
                break;
            // 871102 reuses the sdk_87x_871201 message.
            case 871102:
            case 871201:
                CustomToast.showToast(context, context.getString(R.string.sdk_87x_871201));
                break;
            case 871303:
                CustomToast.showToast(context, context.getString(R.string.sdk_87x_871303));
                break;
            case 871304:
                CustomToast.showToast(context, context.getString(R.string.sdk_87x_871304));
                break;
            case 871305:
                CustomToast.showToast(context, context.getString(R.string.sdk_87x_871305));
                break;
            case 871309:
                CustomToast.showToast(context, context.getString(R.string.sdk_87x_871309));
       	   		break;
            case 871403:
            	CustomToast.showToast(context, context.getString(R.string.sdk_87x_871403));
            	break;
            case 871404:
                CustomToast.showToast(context, context.getString(R.string.sdk_87x_871404));
                break;
            // These two show the same sdk_http_899001 text as case 899001 below, so three codes
            // display one message.
            case 898001:
            case 899006:
                CustomToast.showToast(context, context.getString(R.string.sdk_http_899001));
                break;
            case 898005:
                CustomToast.showToast(context, context.getString(R.string.sdk_http_898005));
                break;
            case 898006:
                CustomToast.showToast(context, context.getString(R.string.sdk_http_898006));
                break;
            case 898008:
                CustomToast.showToast(context, context.getString(R.string.sdk_http_898008));
                break;
            case 898009:
                CustomToast.showToast(context, context.getString(R.string.sdk_http_898009));
                break;
            case 898010:
                CustomToast.showToast(context, context.getString(R.string.sdk_http_898010));
                break;
            case 898030:
                CustomToast.showToast(context, context.getString(R.string.sdk_http_898030));
                break;
            case 899001:
                CustomToast.showToast(context, context.getString(R.string.sdk_http_899001));
                break;
           
            // 其他返回码
            default:
            	// Unlisted codes, negative ones included, show the raw number, e.g. 123 gives
            	// "Response code: 123"; adding a case above replaces this text for that code.
            	CustomToast.showToast(context, "Response code: " + responseCode);
            	break;
        }
    }
}
