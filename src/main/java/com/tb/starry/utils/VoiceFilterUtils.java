package com.tb.starry.utils;

public class VoiceFilterUtils {
}
