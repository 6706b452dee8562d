/*
 * Orders slide image beans by the number that follows a fixed marker in their ppt_url, so slide 2
 * comes before slide 10 instead of after it as plain text order would put it. URLs lacking the
 * marker are ordered after URLs that contain it past their first character. Any exception during a
 * comparison is printed, and the result value already set is returned.
 */
package io.dcloud.H516ADA4C.util;

import android.text.TextUtils;

import io.dcloud.H516ADA4C.bean.LetterPPTimgBean;

import java.util.Comparator;

/**
 * 对于PPT名称带序号的文件进行排序
 */
public class PPTNameComparator implements Comparator<LetterPPTimgBean> {

    /**
     * The marker text searched for in each URL; the digits directly after it are taken as the
     * slide number.
     */
    String containsPPtName="幻灯片";

    @Override
    public int compare(LetterPPTimgBean afterPPtBean, LetterPPTimgBean beforePPtBean) {
        int result=0;
        try {
            String afterPPtName=afterPPtBean.getPpt_url();
            String beforePPtName=beforePPtBean.getPpt_url();

            // Only a match at an index above zero counts as found in the branches below.
            int beforePPtStartIndex=beforePPtName.indexOf(containsPPtName);
            int afterPPtStartIndex=afterPPtName.indexOf(containsPPtName);

            if (beforePPtStartIndex<0&&afterPPtStartIndex<0){
                result=0;
            }else if (beforePPtStartIndex>0&&afterPPtStartIndex<0){
                result=1;
            }else if (beforePPtStartIndex<0&&afterPPtStartIndex>0){
                result=-1;
            }else if (beforePPtStartIndex>0&&afterPPtStartIndex>0){
                int beforeFirstNumerIndex=beforePPtStartIndex+containsPPtName.length();
                int afterFirstNumerIndex=afterPPtStartIndex+containsPPtName.length();

                int beforeLastNumerIndex=0;
                int afterLastNumerIndex=0;
                // 寻找之后第一个非数字
                for (int j=beforeFirstNumerIndex;j<beforePPtName.length();j++){
                    char charAt=beforePPtName.charAt(j);
                    boolean digit=Character.isDigit(charAt);
                    if (!digit){
                        beforeLastNumerIndex=j;
                        break;
                    }
                }

                // 寻找之后第一个非数字
                for (int j=afterFirstNumerIndex;j<afterPPtName.length();j++){
                    char charAt=afterPPtName.charAt(j);
                    boolean digit=Character.isDigit(charAt);
                    if (!digit){
                        afterLastNumerIndex=j;
                        break;
                    }
                }
                String beforeSerialize="";
                String afterSerialize="";
                // 截取数字部分
                if (beforeFirstNumerIndex>0&&beforeLastNumerIndex<beforePPtName.length()){
                    beforeSerialize=beforePPtName.substring(beforeFirstNumerIndex,beforeLastNumerIndex);
                }

                if (afterFirstNumerIndex>0&&afterLastNumerIndex<afterPPtName.length()){
                    afterSerialize=afterPPtName.substring(afterFirstNumerIndex,afterLastNumerIndex);
                }

                if (!TextUtils.isEmpty(beforeSerialize) && !TextUtils.isEmpty(afterSerialize)){
                    // Compares numerically, not as text. With ".../marker3.png" as the first
                    // argument and ".../marker12.png" as the second, 12 > 3 gives -1, so the first
                    // argument sorts first and the order ascends by slide number.
                    result=Integer.parseInt(beforeSerialize)>Integer.parseInt(afterSerialize)?-1: (Integer.parseInt(beforeSerialize)==Integer.parseInt(afterSerialize)?0:1);
                }else {
                    // When either side yields no digits after its marker, the result is 1, which
                    // puts the first argument after the second.
                    result=1;
                }
            }else {
                result=1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
