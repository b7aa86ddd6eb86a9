/*
 * Holds each interface string in English and Arabic, and getText returns one of the two according
 * to a single static language setting shared by every constant.
 */
package com.drarotor.friendsmash.text;

public enum UiText {

    HOW_IT_WORKS("How it works", "كيف يعمل البرنامج"), DOWNLOAD_HUB("Download Hub", "مركز التحميل "), DOWNLOADS(
            "Downloads", "المقاطع المحفوظة"), PASTE_YOUR_LINK_HERE("Paste your link here...", "الصق الرابط هنا "), STEP1(
            "Step 1", "الخطوة الأولى"), STEP2("Step 2", "الخطوة الثانية"), STEP3("Step 3", "الخطوة الثالثة"), STEP4(
            "Step 4", "الخطوة الرابعة"), STEP1_DESC("", "اضغط على شعار المشاركة في الكيك"), STEP2_DESC("",
            "اضغط على شعار المشاركة عن طريق الرسائل النصية"), STEP3_DESC("", "قم بنسخ الرابط كما هو مبين في الصورة"), STEP4_DESC(
            "", "قم بلصق الرابط في البرنامج و اضغط تحميل "), KEEKER_VIDEO_DOWNLOADER("Keeker Video Downloader",
            "محمل مقاطع الكيكرز");

    private String description_en;
    private String description_ar;

    private UiText(String enName, String arName) {
        description_en = enName;
        description_ar = arName;
    }

    /**
     * Global and mutable, so changing it switches all later getText results at once. Any value
     * other than ARABIC, null included, gives the English text.
     */
    public static LANGUAGE language = LANGUAGE.ENGLISH;

    public String getText() {
        return language == LANGUAGE.ARABIC ? description_ar : description_en;
    }

    public enum LANGUAGE {
        ARABIC, ENGLISH
    }

}
