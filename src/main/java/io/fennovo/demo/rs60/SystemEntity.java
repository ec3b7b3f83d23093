package io.fennovo.demo.rs60;

/**
 * The ring's system settings that RS60Settings edits: trigger timeout in seconds (1 to 10),
 * prefix and suffix. Cloned to keep the values as read.
 */
public class SystemEntity implements Cloneable {
    private int trigger_timeout = 1;
    private String prefix;
    private String suffix;

    public int getTrigger_timeout() {
        return trigger_timeout;
    }

    public void setTrigger_timeout(int trigger_timeout) {
        this.trigger_timeout = trigger_timeout;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
