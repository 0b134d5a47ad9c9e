/*
 * An InputFilter that keeps an edit only when the text after the edit parses as an int within
 * optional inclusive bounds. Instances come from Builder, which rejects a min above its max.
 */
package com.galvivo.utils.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterRange implements InputFilter  {
    private Integer min;
    private Integer max;

    static {
        InputFilterRange.Builder builder = new InputFilterRange.Builder();
        builder.setMin(0);
        builder.setMax(65535);
        builder.build();
        InputFilterRange.Builder intBuilder = new InputFilterRange.Builder();
        intBuilder.setMin(0);
        intBuilder.setMax(Integer.MAX_VALUE);
        intBuilder.build();
    }

    private boolean inRange(int u){
        // A null bound leaves that side open; both ends are inclusive.
        return (min==null || u>=min) && (max==null || u<=max);
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // A lone "-" insertion is always let through, so a negative number can be started before
        // it parses.
        if(source.length()==1 && source.charAt(0)=='-'){
            return null;
        }
        try {
            // Builds the text that results from the edit, replacing dstart..dend with the new text.
            String input = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            // For example, with dest "12", the cursor at the end and "3" typed, this parses 123;
            // if max is 100 the check fails. Text too long for an int also fails here, through
            // NumberFormatException.
            int m = Integer.parseInt(input);
            if(inRange(m)){
                return null;
            }
        }catch (NumberFormatException e){

        }
        // Returning "" replaces the new text with nothing, which drops an insertion; returning
        // null above keeps the edit as typed.
        return "";
    }

    private InputFilterRange(Integer min, Integer max){
        this.min = min;
        this.max = max;
    }

    public static class Builder{

        private Integer min ;
        private Integer max ;

        public InputFilterRange.Builder setMin(int min){
            this.min = min;
            return this;
        }

        public InputFilterRange.Builder setMax(int max){
            this.max = max;
            return this;
        }

        public InputFilterRange build(){
            // Only checked when both bounds are set.
            if(this.min!=null && this.max!=null && this.min>this.max){
                throw new IllegalArgumentException("max < min");
            }
            return new InputFilterRange(this.min,this.max);
        }
    }
}
