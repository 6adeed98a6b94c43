package com.tb.starry.http.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.tb.starry.bean.Bean;

import org.json.JSONException;

/** Shared bits of the parser tests. Replies use single quotes, which org.json accepts. */
final class J {

    /** The reply HttpRequest and Request hand the parser when the network fails. */
    static final String FALLBACK = "{'host':'','shost':'','msg':{'rstcode':'-2','rsttext':'busy'}}";

    private J() {
    }

    /** A reply with msg {rstcode "1", rsttext "ok"} and the given top-level members. */
    static String ok(String members) {
        return "{'msg':{'rstcode':'1','rsttext':'ok'}" + (members.isEmpty() ? "" : "," + members) + "}";
    }

    /** A failing reply's rstcode and rsttext reach getCode and getMsg, which the callers branch on. */
    static void copiesStatus(Parser<?> parser) throws JSONException {
        Bean<?> bean = (Bean<?>) parser.parserJSON("{'msg':{'rstcode':'0','rsttext':'no'}}");
        assertEquals("0", bean.getCode());
        assertEquals("no", bean.getMsg());
    }

    /** The parse fails with JSONException, so HttpTask drops the reply and no callback runs. */
    static void fails(Parser<?> parser, String json) {
        assertThrows(JSONException.class, () -> parser.parserJSON(json));
    }
}
