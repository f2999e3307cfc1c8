// Stand-in for Pangle's TTAdDislike (com.bytedance.sdk.openadsdk): only a field type.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
}
