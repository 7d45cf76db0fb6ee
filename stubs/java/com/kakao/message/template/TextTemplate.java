// Stand-in for the Kakao message template class com.kakao.message.template.TextTemplate (no registry serves that SDK).
package com.kakao.message.template;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A text message with a link and buttons, in the order they were added.
 */
public class TextTemplate {
    private final String text;
    private final LinkObject link;
    private final List<ButtonObject> buttons;

    private TextTemplate(Builder builder) {
        text = builder.text;
        link = builder.link;
        buttons = Collections.unmodifiableList(new ArrayList<>(builder.buttons));
    }

    public static Builder newBuilder(String text, LinkObject link) {
        return new Builder(text, link);
    }

    public String getText() {
        return text;
    }

    public List<ButtonObject> getButtons() {
        return buttons;
    }

    public static class Builder {
        private final String text;
        private final LinkObject link;
        private final List<ButtonObject> buttons = new ArrayList<>();

        private Builder(String text, LinkObject link) {
            this.text = text;
            this.link = link;
        }

        public Builder addButton(ButtonObject button) {
            buttons.add(button);
            return this;
        }

        public TextTemplate build() {
            return new TextTemplate(this);
        }
    }
}
