/*
 * Pairs an attribute id with its latest reading, where the reading's value and its report time sit
 * in the inner AttributeValue object.
 */
package com.selrorex.ems.domain;

public class AttributeVO {

    private long attribute;

    private AttributeValue attribute_value;

    public long getAttribute() {
        return attribute;
    }

    public void setAttribute(int attribute) {
        this.attribute = attribute;
    }

    public AttributeValue getAttribute_value() {
        return attribute_value;
    }

    public void setAttribute_value(AttributeValue attribute_value) {
        this.attribute_value = attribute_value;
    }

    /**
     * Non-static inner class, so each instance keeps a hidden reference to an AttributeVO, and
     * code outside must create one as outerInstance.new AttributeValue().
     */
    public class AttributeValue{

        private String value;

        private Long report_time;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public Long getReport_time() {
            return report_time;
        }

        public void setReport_time(Long report_time) {
            this.report_time = report_time;
        }
    }
}
