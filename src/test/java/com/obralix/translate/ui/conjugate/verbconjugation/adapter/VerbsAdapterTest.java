/*
 * Binds one row of VerbsAdapter and checks what it shows and reports: the data is a list with one
 * map from the form "bin" to the verb "sein", the row title shows form then infinitive, the
 * second-person forms land in their own views, and a tap hands the same VerbConjugation object to
 * the click callback, collected by tapped::add.
 */
package com.obralix.translate.ui.conjugate.verbconjugation.adapter;

import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.obralix.translate.data.models.conjugation.ConjugationForms;
import com.obralix.translate.data.models.conjugation.VerbConjugation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class VerbsAdapterTest {

    @Test
    public void rowShowsTheFormsAndReportsTheTappedVerb() {
        VerbConjugation sein = new VerbConjugation("sein", new ConjugationForms("bin", "bist", "ist", "sind", "seid", "sind"));
        // Each list element maps a looked-up form to its conjugation; the key "bin" is what the
        // row shows before "> sein".
        List<Map<String, VerbConjugation>> verbs = Collections.singletonList(Collections.singletonMap("bin", sein));
        List<VerbConjugation> tapped = new ArrayList<>();
        VerbsAdapter adapter = new VerbsAdapter(verbs, RuntimeEnvironment.getApplication(), tapped::add);

        VerbsAdapter.ViewHolder holder = adapter.onCreateViewHolder(
                new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);

        assertEquals("bin > sein", holder.tvVerb.getText().toString());
        assertEquals("bist", holder.tvVerbSingleYou.getText().toString());
        assertEquals("seid", holder.tvVerbPluralYou.getText().toString());
        holder.itemView.performClick();
        // assertSame checks the very object given to the adapter was passed on, not an equal copy.
        assertSame(sein, tapped.get(0));
    }
}
