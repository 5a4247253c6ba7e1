package telvifen.br.container.detect;

import telvifen.br.slot.SlotRole;

import java.util.function.Predicate;

import net.minecraft.class_1799;
import net.minecraft.class_1802;

/** Probe item stacks and the input-vs-fuel disambiguation shared by the scanners. */
final class Probes {

    /** Probe stacks covering container inputs and common fuels. */
    static final class_1799[] GENERIC = {
            new class_1799(class_1802.field_20391),
            new class_1799(class_1802.field_33400),
            new class_1799(class_1802.field_8713),
            new class_1799(class_1802.field_8583),
            new class_1799(class_1802.field_8550),
            new class_1799(class_1802.field_8428),
            new class_1799(class_1802.field_8469)};

    /**
     * Single probes keep the input-vs-fuel test to one check per role.
     */
    private static final class_1799[] INPUT = {new class_1799(class_1802.field_33400)};
    private static final class_1799[] FUEL = {new class_1799(class_1802.field_8713)};

    private Probes() {}

    /** Decides between {@link SlotRole#INPUT} and {@link SlotRole#FUEL} for a slot. */
    static SlotRole fuelOrInput(Predicate<class_1799> accepts) {
        // A slot counts as FUEL only when it takes the fuel probe and refuses the input probe. A
        // slot that takes both probes, or neither, falls back to INPUT.
        boolean input = anyOf(accepts, INPUT);
        boolean fuel = anyOf(accepts, FUEL);
        return fuel && !input ? SlotRole.FUEL : SlotRole.INPUT;
    }

    /**
     * Stops at the first accepted probe. An empty probe array always yields false.
     */
    static boolean anyOf(Predicate<class_1799> accepts, class_1799[] probes) {
        for (class_1799 item : probes) {
            if (accepts.test(item)) {
                return true;
            }
        }
        return false;
    }
}
