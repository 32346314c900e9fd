// Stand-in for the mediation ad SDK (not to be had): the extra video settings of one of its networks, handed through as they are.
package com.bytedance.msdk.api;

public class GDTExtraOption {
}
