package dortanex.tech;

import org.junit.Test;

import dortanex.tech.core.DortanexCore;

/** An app that shows one interstitial through Backend.show; Backend's listener prints each callback. */
public class Example extends Backend {

    @Test
    public void run() throws Exception {
        show(DortanexCore.INTERSTITIAL, "example-unit", "{'type': 'html', 'adType': 1, 'html': '<b>Ad</b>'}");
    }
}
