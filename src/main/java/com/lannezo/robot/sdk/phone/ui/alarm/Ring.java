/*
 * Enumerates the prompt sounds, each constant holding one or more raw resource IDs that
 * ResourcesUtil looks up by name when the enum is first initialized. Constants whose names start
 * with L_ count as language prompts and default to not playing together; the rest default to
 * playing together. A constant built from more than one ID keeps the whole array and can switch
 * its current ID in order with next, by position with setIndex, or at random with random. getId
 * returns whichever ID was chosen last. Each constant is a single shared instance, so every caller
 * shares that current ID and the cycling position.
 */
package com.lannezo.robot.sdk.phone.ui.alarm;

import com.lannezo.robot.sdk.app.utils.ResourcesUtil;
import com.lannezo.robot.sdk.phone.core.Task;

import java.util.Random;

public enum Ring {

    /**
     * Every constant resolves its IDs in its own initializer, so the first use of Ring calls
     * Task.engine().getContext() once per listed ID. The engine must already supply a context at
     * that point.
     */
    L_READ_START(ResourcesUtil.getRaw(Task.engine().getContext(), "l_read_start_g1")),
    L_MEMORY_FULL(ResourcesUtil.getRaw(Task.engine().getContext(), "l_memory_full")),
    L_READ_LOADING(ResourcesUtil.getRaw(Task.engine().getContext(), "l_read_loading")),
    /**
     * Four IDs select the varargs constructor, so this constant starts on its first ID and can be
     * cycled or randomized.
     */
    L_READ_TIMTOUT(
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_reading_timeout_tip1"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_reading_timeout_tip2"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_reading_timeout_tip3"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "_reading_timeout_tip3")),
    L_CARD_TIMTOUT(
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_card_timeout_tip1"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_card_timeout_tip2"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_card_timeout_tip3"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_card_timeout_tip3")),
    /**
     * Names starting with R_ are not language prompts, so RingManager preloads them in
     * initSoundResource and plays them through SoundManager.
     */
    R_READ_PAGE_END(ResourcesUtil.getRaw(Task.engine().getContext(),"r_read_page_end"),true),
    R_PAGECHANGED(ResourcesUtil.getRaw(Task.engine().getContext(), "r_pagechanged"),true),


    /**
     * Groups the same four resources that the L_READING_FAIL_TIP constants below hold one by one.
     * Callers can pick one of them through next, setIndex or random, or play a fixed tip directly.
     */
    L_READ_SHIBAI(ResourcesUtil.getRaw(Task.engine().getContext(), "l_reading_fail_tip1"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_reading_fail_tip2"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_reading_fail_tip3"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_reading_fail_tip4")),
    L_READING_FAIL_TIP1(ResourcesUtil.getRaw(Task.engine().getContext(), "l_reading_fail_tip1")),
    L_READING_FAIL_TIP2(ResourcesUtil.getRaw(Task.engine().getContext(), "l_reading_fail_tip2")),
    L_READING_FAIL_TIP3(ResourcesUtil.getRaw(Task.engine().getContext(), "l_reading_fail_tip3")),
    L_READING_FAIL_TIP4(ResourcesUtil.getRaw(Task.engine().getContext(), "l_reading_fail_tip4")),

    L_READING_FAIL_EXIT(ResourcesUtil.getRaw(Task.engine().getContext(), "l_reading_fail_exit")),
    L_READING_CONTENT_TIMEOUT_EXIT(ResourcesUtil.getRaw(Task.engine().getContext(), "l_reading_content_timeout_exit")),
    L_READ_RESOURCE_ERROR(ResourcesUtil.getRaw(Task.engine().getContext(), "l_read_resource_error")),
    L_READ_CONTENT_LASTPAGE(ResourcesUtil.getRaw(Task.engine().getContext(), "l_read_content_lastpage"),true),
    L_INIT_WIFI_FAILED(ResourcesUtil.getRaw(Task.engine().getContext(), "l_init_wifi_failed")),
    L_INIT_CAMERA_FAILED(ResourcesUtil.getRaw(Task.engine().getContext(), "l_init_camera_failed")),
    L_READ_CONTENT_NONE(ResourcesUtil.getRaw(Task.engine().getContext(), "l_read_content_none")),
    L_READING_SUCCESS_ONLINE(ResourcesUtil.getRaw(Task.engine().getContext(), "l_reading_success_online")),
    L_READING_SUCCESS_LOCAL(ResourcesUtil.getRaw(Task.engine().getContext(), "l_reading_success_local")),
    L_READ_SELECT_SIMILARS(ResourcesUtil.getRaw(Task.engine().getContext(), "l_read_select_similars")),
    R_POINT_SUCCESS(ResourcesUtil.getRaw(Task.engine().getContext(),"r_point_success")),
    R_CARDPAGECHANGED(ResourcesUtil.getRaw(Task.engine().getContext(),"r_cardchanged"),true),

    /**
     * Lists 101 IDs in order, from l_p0 to l_p100, so setIndex(n) for n from 0 to 100 selects
     * resource l_pn. For example, setIndex(37) sets id to the ID of l_p37, while setIndex(101) or
     * setIndex(-1) falls back to l_p0.
     */
    L_UPDATE_PROGRESS(
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p0"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p1"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p2"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p3"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p4"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p5"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p6"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p7"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p8"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p9"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p10"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p11"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p12"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p13"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p14"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p15"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p16"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p17"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p18"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p19"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p20"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p21"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p22"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p23"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p24"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p25"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p26"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p27"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p28"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p29"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p30"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p31"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p32"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p33"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p34"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p35"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p36"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p37"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p38"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p39"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p40"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p41"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p42"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p43"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p44"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p45"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p46"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p47"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p48"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p49"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p50"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p51"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p52"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p53"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p54"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p55"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p56"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p57"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p58"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p59"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p60"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p61"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p62"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p63"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p64"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p65"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p66"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p67"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p68"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p69"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p70"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p71"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p72"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p73"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p74"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p75"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p76"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p77"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p78"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p79"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p80"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p81"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p82"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p83"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p84"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p85"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p86"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p87"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p88"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p89"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p90"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p91"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p92"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p93"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p94"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p95"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p96"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p97"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p98"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p99"),
            ResourcesUtil.getRaw(Task.engine().getContext(), "l_p100")
    ),
    ;

    /**
     * isLanguage tests the constant name against this prefix, and RingManager sends L_ rings to
     * MediaTricks.playRing and all other rings to SoundManager.
     */
    private static final String RING_PREFIX = "L_";
    /**
     * getId returns this ID. For multi-ID constants it starts as the first entry and then changes
     * with next, setIndex and random.
     */
    private int id;//音频的ID
    /**
     * Set only when more than one ID was given, and null otherwise.
     */
    private int[] idList;
    /**
     * Runs after Enum's constructor has stored the name, so name() already works here. L_
     * constants start with false and all others with true. setPlayTogether can change the value at
     * run time for every user of the constant.
     */
    private boolean isPlayTogether = !isLanguage();//是否叠加播放
    /**
     * True only when the varargs constructor received more than one ID. Without it, next, setIndex
     * and random leave id unchanged and return false.
     */
    private boolean isMutiRadomPlay = false;
    /**
     * Index that next reads from. It is kept per constant and shared by all callers.
     */
    private int curPos = 0;
    /**
     * One generator shared by all constants, created by the first call to random.
     */
    private static Random random;//随机索引

    Ring(int id) {
        this.id = id;
    }

    Ring(int id, boolean isPlayTogether) {
        this.id = id;
    }

    /**
     * With two or more IDs, the first becomes the current ID and the array is kept for switching.
     * With exactly one ID it acts like Ring(int). With null or an empty array, id stays 0.
     */
    Ring(int... idList) {
        if (idList != null && idList.length > 1) {
            this.id = idList[0];
            this.idList = idList;
            isMutiRadomPlay = true;
        } else if (idList != null && idList.length == 1) {
            this.id = idList[0];
        }
    }

    Ring(boolean isPlayTogether, int... idList) {
        if (idList != null && idList.length > 1) {
            this.id = idList[0];
            this.idList = idList;
            isMutiRadomPlay = true;
        } else if (idList != null && idList.length == 1) {
            this.id = idList[0];
        }
    }

    public int getId() {
        return id;
    }

    /**
     * Steps through idList in order and wraps around, so with four IDs successive calls select
     * index 0, 1, 2, 3, then 0 again. The range check also resets curPos if it was ever moved out
     * of range.
     */
    public boolean next() {
        if (isMutiRadomPlay && idList != null && idList.length > 1) {
            if (curPos < 0 || curPos >= idList.length) {
                curPos = 0;
            }
            this.id = idList[curPos];
            curPos++;
            return true;
        }
        return false;
    }

    /**
     * Selects idList[index] without moving curPos, so a later next continues from where it was. An
     * out-of-range index selects entry 0 and also resets curPos to 0.
     */
    public boolean setIndex(int index) {
        if (isMutiRadomPlay && idList != null && idList.length > 1) {
            if (index < 0 || index >= idList.length) {
                curPos = 0;
                index = 0;
            }
            this.id = idList[index];
            return true;
        }
        return false;
    }

    /**
     * Picks an entry with nextInt(length), which yields 0 to length - 1, so the same ID can be
     * chosen twice in a row. Returns false for single-ID constants.
     */
    public boolean random() {
        if (isMutiRadomPlay && idList != null && idList.length > 1) {
            if (random == null) {
                random = new Random();
            }
            int randomIndex = random.nextInt(idList.length);
            this.id = idList[randomIndex];
            return true;
        }
        return false;
    }

    public boolean isPlayTogether() {
        return isPlayTogether;
    }

    /**
     * Changes the flag on the shared constant, so it affects every later playRing and interrupt
     * for this ring, not only the caller's.
     */
    public void setPlayTogether(boolean playTogether) {
        this.isPlayTogether = playTogether;
    }

    /**
     * Decided by the name alone, so adding or removing the L_ prefix on a constant changes its
     * default play-together flag and whether RingManager preloads it and which player it uses.
     */
    public boolean isLanguage() {
        return name().startsWith(RING_PREFIX);
    }
}
