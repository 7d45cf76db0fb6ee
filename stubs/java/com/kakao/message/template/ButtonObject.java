// Stand-in for the Kakao message template class com.kakao.message.template.ButtonObject (no registry serves that SDK).
package com.kakao.message.template;

/**
 * A titled button under a template message.
 */
public class ButtonObject {
    private final String title;
    private final LinkObject link;

    public ButtonObject(String title, LinkObject link) {
        this.title = title;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public LinkObject getLink() {
        return link;
    }
}
