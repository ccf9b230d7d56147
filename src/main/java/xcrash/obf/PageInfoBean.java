/*
 * Mutable record of one page step: its sequence number, step label, time value and page name, with
 * plain accessors.
 */
package xcrash.obf;

public class PageInfoBean {

    public int order;
    public String step;
    public long time;
    public String name;

    @Override
    public String toString() {
        // Quotes step and name but not the numbers, e.g. PageInfoBean{order=1, step='x', time=5,
        // name='y'}.
        return "PageInfoBean{" +
                "order=" + order +
                ", step='" + step + '\'' +
                ", time=" + time +
                ", name='" + name + '\'' +
                '}';
    }

    public String getName() {
        return name;
    }

    public void setOrder(int value) {
        this.order = value;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setName(String name) {
        this.name = name;
    }


    public int getOrder() {
        return order;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getStep() {
        return step;
    }




    public long getTime() {
        return time;
    }
}
