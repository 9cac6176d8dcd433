package com.bratavik.common.discovery;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A discovery seed's parts: "a.b.c.d-e" and "a.b.c.d-a.b.c.e" segments and single addresses. */
class IPRangeTest {

    @Test
    void segmentsGiveTheirAddresses() {
        List<String> ips = new ArrayList<>();
        IPRange.iterator("10.0.0.1-3, 10.0.1.8-10.0.1.9 10.0.2.5").forEachRemaining(ips::add);
        assertEquals(List.of("10.0.0.1", "10.0.0.2", "10.0.0.3", "10.0.1.8", "10.0.1.9", "10.0.2.5"), ips);
    }
}
