/*
 * Holds one page's interaction script: a page index and a list of question entries. Each entry
 * carries timing strings and either a speech or a gesture answer. Timings are kept as the raw
 * strings and turned into milliseconds by DateUtil.getMillSeconds on every getter call, so setters
 * take strings while getters return ints. CatoonBookInteractionEntity chooses which answer object
 * supplies its right and wrong timings from answerType, so callers read those timings from the
 * entity without checking the type. The entity and both answer classes are non-static inner
 * classes of the page object.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import com.lannezo.robot.sdk.phone.core.utils.DateUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class CatoonBookPageInteraction implements Serializable {
    /**
     * answerType values. The entity getters test only for ANSWER_TYPE_SPEECH, so
     * ANSWER_TYPE_GESTURE and any other value send the lookup to the gesture answer.
     */
    public static final int ANSWER_TYPE_SPEECH = 1;
    public static final int ANSWER_TYPE_GESTURE = 2;

    @Expose
    private List<CatoonBookInteractionEntity> pageInteraction;

    /**
     * Returned as held; Gson leaves it null when the JSON has no pageInteraction, so callers must
     * handle null as well as an empty list.
     */
    public List<CatoonBookInteractionEntity> getPageInteraction() {
        return pageInteraction;
    }

    public void setPageInteraction(List<CatoonBookInteractionEntity> pageInteraction) {
        this.pageInteraction = pageInteraction;
    }

    @Expose
    private int pageIndex;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }


    /**
     * One question on the page. questionPoint, questionEndPoint, askStart and askEnd are parsed
     * only when their getters run, so whatever DateUtil.getMillSeconds does with a malformed
     * string happens at read time, not when the JSON is loaded.
     */
    public class CatoonBookInteractionEntity implements Serializable {
        @Expose
        private int interactionIndex;
        @Expose
        private String questionPoint;
        @Expose
        private String questionEndPoint;


        public int getInteractionIndex() {
            return interactionIndex;
        }

        public void setInteractionIndex(int interactionIndex) {
            this.interactionIndex = interactionIndex;
        }

        /**
         * Returns the millisecond value, not the stored string, so a value passed to the setter
         * does not come back unchanged.
         */
        public int getQuestionPoint() {
            return DateUtil.getMillSeconds(questionPoint);
        }

        public void setQuestionPoint(String questionPoint) {
            this.questionPoint = questionPoint;
        }

        public int getQuestionEndPoint() {
            return DateUtil.getMillSeconds(questionEndPoint);
        }

        public void setQuestionEndPoint(String questionEndPoint) {
            this.questionEndPoint = questionEndPoint;
        }

        public int getAskStart() {
            return DateUtil.getMillSeconds(askStart);
        }

        public void setAskStart(String askStart) {
            this.askStart = askStart;
        }

        public int getAskEnd() {
            return DateUtil.getMillSeconds(askEnd);
        }

        public void setAskEnd(String askEnd) {
            this.askEnd = askEnd;
        }

        public int getAnswerType() {
            return answerType;
        }

        public void setAnswerType(int answerType) {
            this.answerType = answerType;
        }

        public AnswerSpeech getAnswerSpeech() {
            return answerSpeech;
        }

        public void setAnswerSpeech(AnswerSpeech answerSpeech) {
            this.answerSpeech = answerSpeech;
        }

        public AnswerGesture getAnswerGesture() {
            return answerGesture;
        }

        public void setAnswerGesture(AnswerGesture answerGesture) {
            this.answerGesture = answerGesture;
        }

        @Expose
        private String askStart;
        @Expose
        private String askEnd;
        @Expose
        private int answerType;
        @Expose
        private AnswerSpeech answerSpeech;
        @Expose
        private AnswerGesture answerGesture;


        private int rightStart;

        private int wrongStart;

        private int secondWrongStart;
        private int wrongEnd;
        private int secondWrongEnd;
        private int rightEnd;

        /**
         * Delegates by answerType: type 1 takes rightStart from the speech answer, and any other
         * value takes it from the gesture answer. The chosen answer object must be set or the call
         * throws a NullPointerException. The five getters below follow the same rule.
         */
        public int getRightStart() {
            return getAnswerType() == ANSWER_TYPE_SPEECH ? getAnswerSpeech().getRightStart() : getAnswerGesture().getRightStart();
        }

        public int getWrongStart() {
            return getAnswerType() == ANSWER_TYPE_SPEECH ? getAnswerSpeech().getWrongStart() : getAnswerGesture().getWrongStart();
        }

        public int getSecondWrongStart() {
            return getAnswerType() == ANSWER_TYPE_SPEECH ? getAnswerSpeech().getSecondWrongStart() : getAnswerGesture().getSecondWrongStart();
        }

        public int getWrongEnd() {
            return getAnswerType() == ANSWER_TYPE_SPEECH ? getAnswerSpeech().getWrongEnd() : getAnswerGesture().getWrongEnd();
        }

        public int getSecondWrongEnd() {
            return getAnswerType() == ANSWER_TYPE_SPEECH ? getAnswerSpeech().getSecondWrongEnd() : getAnswerGesture().getSecondWrongEnd();
        }

        public int getRightEnd() {
            return getAnswerType() == ANSWER_TYPE_SPEECH ? getAnswerSpeech().getRightEnd() : getAnswerGesture().getRightEnd();
        }

    }

    /**
     * Speech answer: six timing strings for the right, wrong and second-wrong segments, plus the
     * expected answer text. Each timing getter returns DateUtil.getMillSeconds of its own string.
     */
    public class AnswerSpeech implements Serializable {
        public int getRightStart() {
            return DateUtil.getMillSeconds(rightStart);
        }

        public void setRightStart(String rightStart) {
            this.rightStart = rightStart;
        }

        public int getRightEnd() {
            return DateUtil.getMillSeconds(rightEnd);
        }

        public void setRightEnd(String rightEnd) {
            this.rightEnd = rightEnd;
        }

        public int getWrongStart() {
            return DateUtil.getMillSeconds(wrongStart);
        }

        public void setWrongStart(String wrongStart) {
            this.wrongStart = wrongStart;
        }

        public int getWrongEnd() {
            return DateUtil.getMillSeconds(wrongEnd);
        }

        public void setWrongEnd(String wrongEnd) {
            this.wrongEnd = wrongEnd;
        }

        public int getSecondWrongStart() {
            return DateUtil.getMillSeconds(secondWrongStart);
        }

        public void setSecondWrongStart(String secondWrongStart) {
            this.secondWrongStart = secondWrongStart;
        }

        public int getSecondWrongEnd() {
            return DateUtil.getMillSeconds(secondWrongEnd);
        }

        public void setSecondWrongEnd(String secondWrongEnd) {
            this.secondWrongEnd = secondWrongEnd;
        }

        @Expose
        private String rightStart;
        @Expose
        private String rightEnd;
        @Expose
        private String wrongStart;
        @Expose
        private String wrongEnd;
        @Expose
        private String secondWrongStart;
        @Expose
        private String secondWrongEnd;

        /**
         * Returned exactly as stored, with no conversion, unlike the timing getters of this class.
         */
        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        @Expose
        private String answer;
    }

    /**
     * Gesture answer: the same six timing strings as AnswerSpeech, plus two location strings,
     * answerLoc and answerLoc2P, both returned as stored.
     */
    public class AnswerGesture implements Serializable {

        public String getAnswerLoc2P() {
            return answerLoc2P;
        }

        public void setAnswerLoc2P(String answerLoc2P) {
            this.answerLoc2P = answerLoc2P;
        }

        @Expose
        private String answerLoc2P;

        /**
         * Same conversion as AnswerSpeech.getRightStart. The entity reaches this class whenever
         * answerType is not ANSWER_TYPE_SPEECH.
         */
        public int getRightStart() {
            return DateUtil.getMillSeconds(rightStart);
        }

        public void setRightStart(String rightStart) {
            this.rightStart = rightStart;
        }

        public int getRightEnd() {
            return DateUtil.getMillSeconds(rightEnd);
        }

        public void setRightEnd(String rightEnd) {
            this.rightEnd = rightEnd;
        }

        public int getWrongStart() {
            return DateUtil.getMillSeconds(wrongStart);
        }

        public void setWrongStart(String wrongStart) {
            this.wrongStart = wrongStart;
        }

        public int getWrongEnd() {
            return DateUtil.getMillSeconds(wrongEnd);
        }

        public void setWrongEnd(String wrongEnd) {
            this.wrongEnd = wrongEnd;
        }

        public int getSecondWrongStart() {
            return DateUtil.getMillSeconds(secondWrongStart);
        }

        public void setSecondWrongStart(String secondWrongStart) {
            this.secondWrongStart = secondWrongStart;
        }

        public int getSecondWrongEnd() {
            return DateUtil.getMillSeconds(secondWrongEnd);
        }

        public void setSecondWrongEnd(String secondWrongEnd) {
            this.secondWrongEnd = secondWrongEnd;
        }

        @Expose
        private String rightStart;
        @Expose
        private String rightEnd;
        @Expose
        private String wrongStart;
        @Expose
        private String wrongEnd;
        @Expose
        private String secondWrongStart;
        @Expose
        private String secondWrongEnd;

        public String getAnswerLoc() {
            return answerLoc;
        }

        public void setAnswerLoc(String answerLoc) {
            this.answerLoc = answerLoc;
        }

        @Expose
        private String answerLoc;
    }
}
