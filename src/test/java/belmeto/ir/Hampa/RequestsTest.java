/*
 * Opens the account holders' requests screen under Robolectric with an account id and a debtor
 * code in its intent, taps search, and checks what appears. Two accounts cover the two outcomes:
 * one fills the grid with a single request row, and the other hides the grid and shows the empty
 * text. The database is reached through WithServer's server. The grid gets a measure and layout
 * pass before its rows are read, because only then does it hold child views.
 */
package belmeto.ir.Hampa;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import belmeto.ir.Hampa.Layout.cListadarxastsahebanhesab_act;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static belmeto.ir.Hampa.TestApp.text;

/** The account holders' requests screen lists the transfer requests from the account it was opened with. */
public class RequestsTest extends WithServer {
    @Test
    public void searchListsTheAccountsRequestsOrShowsTheEmptyText() {
        TestApp.signIn(TestApp.USER, TestApp.PASSWORD);
        // Account 101 is the case with exactly one request, so the search below yields one grid
        // row whose first child can be read.
        cListadarxastsahebanhesab_act requests = open("101", "111-02-00000101");
        TestApp.click(requests, "جستجو");
        GridView grid = requests.findViewById(R.id.grd);
        // A GridView adds its child views only during layout, so without this pass getChildAt(0)
        // returns null even though the adapter already counts one row.
        layout(requests);
        assertEquals(1, grid.getAdapter().getCount());
        View row = grid.getChildAt(0);
        assertEquals("111-02-00000101", text(row, R.id.lbtVCodeBedeh));
        assertEquals("2,000,000 ریال", text(row, R.id.lbtMablaghDarxast));
        assertEquals("IR120120000000001234567890", text(row, R.id.lbtShebaNoDarxast));
        assertEquals("علی احمدی", text(row, R.id.lbtSahebHesabDarxast));
        assertEquals(View.GONE, requests.findViewById(R.id.txtEmpty).getVisibility());

        // A fresh activity is built for the second account; the first one is left as it is and is
        // not reused.
        requests = open("102", "111-13-00000102");
        TestApp.click(requests, "جستجو");
        assertEquals(View.VISIBLE, requests.findViewById(R.id.txtEmpty).getVisibility());
        assertEquals(View.GONE, requests.findViewById(R.id.grd).getVisibility());
    }

    /**
     * setup() runs create, start and resume with both extras in place, so the screen reads them as
     * if another screen had started it.
     */
    private static cListadarxastsahebanhesab_act open(String account, String vCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cListadarxastsahebanhesab_act.class)
                .putExtra("wwwtblTaahodatId", account).putExtra("VCodeBedeh", vCode);
        return Robolectric.buildActivity(cListadarxastsahebanhesab_act.class, intent).setup().get();
    }

    private static void layout(cListadarxastsahebanhesab_act activity) {
        View view = activity.getWindow().getDecorView();
        // EXACTLY fixes the decor view at 720x1280 whatever its content asks for, which is the
        // same size TestApp.layOut uses.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }
}
