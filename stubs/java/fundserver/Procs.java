// Stand-in for the fund's SOAP server used by tests and the start run: the stored procedures of b_GetJsonFromSPWithString2.
package fundserver;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Each procedure the app calls, computed from the store with the filters its parameters give:
 * - the cheque status filter (b_Sp_SelChkSareHesabNew p[4]) compares with the seed's group-8 ids 81..83; other ids
 *   give no rows;
 * - combo group 10 is the guarantee type (wwwtblZamen.tblComboIdNoeZemanat10);
 * - AmaliyatInt 1 brought forward, 2 credit, 3 debit, 4 profit; VaziatGhest 0 paid, 1 partly paid, 2 not yet due,
 *   3 overdue; request statuses 5536 registered, 5537 approved, 5538 needs correction, 5539 rejected, 5540 paid;
 * - b_sp_SelGardeshHampa_Ver1 with both flags "0" returns every row;
 * - the b_sp_SelMasdodiNew VCode is the secured loan's number when a loan is linked, otherwise the blocked account's;
 * - unknown constant slots are accepted and kept in RawParams; b_sp_InsNewNeedVamOnline p[7] is ignored
 *   (RequestTarix = T); b_sp_InsNewEnteghal_Ver7 NoeId "6" is a transfer to a registered bank-account number
 *   (b_Sp_SelAzaHesab HesabNo);
 * - invalid token "توکن نامعتبر است", unknown procedure "Error: procedure 'X' doesn't exist";
 * - the member is the token's: a member id parameter that is not the session's gives no rows (or an error row for
 *   writes); a commitment is visible to its owner and to members linked in wwwtblSahebHesab, and a transfer source
 *   must be owned or linked with HasHaghEmza.
 */
final class Procs {
    private static final BigDecimal Z = BigDecimal.ZERO;
    private static final String[] VAZIAT = {"تسویه شده", "پرداخت ناقص", "سررسید نشده", "معوق"};
    private static final String ERR = "خطایی رخ داده است";
    /** The commitment with its type and owner; derived figures are added by info(). */
    private static final String TSEL = "SELECT t.Id, t.wwwtblAzaId, t.wwwtblShobeId, t.VCode, t.Tarix, t.DesTaahod,"
            + " t.HesabName, t.TypeTaahod, t.Shenase, t.ShenaseVariz, t.HesabIsClose, t.Emtiaz, t.EmtiazKol,"
            + " t.MablaghSharj, t.MablaghVam, t.TedadGhestVam, t.MablaghGhestVam, t.TarixShoroAghsat, n.Id NoeId,"
            + " n.DesNoe, n.tblSarfaslTypeId, n.IsNamayeshSamaneh, n.IsBardashtPazir, n.AcceptsDeposit, n.FixMablagh,"
            + " t.VCode || ' - ' || n.DesNoe VcodeDesNo, a.OzvName || ' ' || a.OzvFamily NameFamily, a.CustCode"
            + " FROM wwwtblTaahodat t JOIN wwwtblNoe n ON n.Id = t.wwwtblNoeId JOIN wwwtblAza a ON a.Id = t.wwwtblAzaId";
    private static final String[] ACC_KEYS = {"Id", "VCode", "VcodeDesNo", "DesNoe", "Mande", "GhabelBardasht",
            "HesabIsClose", "tblSarfaslTypeId", "Tarix", "DesTaahod", "Emtiaz", "EmtiazKol", "MablaghSharj", "wwwtblAzaId"};
    private static final String[] LOAN_KEYS = {"Id", "VCode", "VcodeDesNo", "DesNoe", "MablaghVam", "Mande",
            "wwwtblAzaId", "HesabIsClose", "tblSarfaslTypeId", "Tarix", "DesTaahod", "TarixShoroAghsat", "TedadGhestVam",
            "MablaghGhestVam", "MablaghAvalinGhest", "MabLastGhest", "MabAvalinForPar", "MinTarGhestBedehkar",
            "TedadAghsatPardaxtShode", "MajmoeMablaghAghsatPardaxtShode", "TedadAghsatPardaxtNaShode",
            "MajmoeMablaghAghsatPardaxtNaShode"};

    private final FundServer srv;

    Procs(FundServer srv) {
        this.srv = srv;
    }

    Object dispatch(FundServer.Session s, String key, String name, List<String> p) throws Exception {
        switch (key) {
            case "b_sp_selazahamrahbank": return selAzaHamrahBank(s, p);
            case "b_sp_updaxarinvorodbesite_ver2": return loginLog(s, p);
            case "selshobe": return selShobe(p);
            case "b_executequeryhampa": return executeQuery(s, p);
            case "b_sp_getdarxastsahebanhesab": return darxastSahebanHesab(s, p);
            case "b_sp_mabbardashtinday_hampaver1": return mabBardashtInDay(s, p);
            case "b_sp_selazahesab": return me(s, p, 0) ? q("SELECT Id, BankName, HesabNo, CardNo, ShebaNo, NameSahebHesab"
                    + " FROM wwwtblAzaHesab WHERE wwwtblAzaId = ? ORDER BY Id", s.aza) : List.of();
            case "b_sp_selchksarehesabnew": return cheques(s, p);
            case "b_sp_sellistenteghalvajh": return transfers(s, p);
            case "b_sp_sellistenteghalvarizonline": return onlineDeposits(s, p);
            case "b_sp_selwwwtblcombo": return q("SELECT Id, Name FROM tblCombo WHERE GroupNo = ? ORDER BY Id", num(arg(p, 0)));
            case "b_sp_checkvcode": return checkVCode(s, p);
            case "b_sp_fastpayment": return fastPayment(s, p);
            case "b_sp_insnewazamessage": return message(s, p);
            case "b_sp_insnewenteghal_ver7": return transfer(s, p);
            case "b_sp_insnewneedvamonline": return loanRequest(s, p, false);
            case "b_sp_upddarkhastvam": return loanRequest(s, p, true);
            case "b_sp_seldarkhastvam": return loanRequestForm(s, p);
            case "b_sp_sellistneedvamshaxs": return loanRequests(s, p);
            case "b_sp_selgardeshhampa_ver1": return statement(s, p);
            case "b_sp_selmasdodinew": return blocks(s, p);
            case "b_sp_selmoavaghat": return overdue(s, p);
            case "b_sp_selpaszemanatshodehampa_ver1": return guarantees(s, p);
            case "b_sp_seltaahodat": return me(s, p, 0) ? commitments(s, p, false) : List.of();
            case "b_sp_seltaahodatsahebhesab": return me(s, p, 0) ? commitments(s, p, true) : List.of();
            case "b_sp_seltabloelanat_ver1": return notices(p, true);
            case "b_sp_seltabloelanat": return notices(p, false);
            case "b_sp_seltozihatrequestvam": return me(s, p, 0) ? loanTypes(s.aza) : List.of();
            case "b_sp_taahodatrizhampa": return installments(s, p);
            case "b_sp_selaza": return me(s, p, 0) ? q("SELECT a.OzvName, a.OzvFamily, a.ShomareOzv, a.TarixOzv,"
                    + " v.Name tblComboIdVazeit12, a.NameHoze, m.Name tblComboIdMalekiat24, a.BirthDate, a.Mobile, a.Email,"
                    + " a.Adres, a.mnuListNeedVam, a.mnuMasdodi, a.mnuZamenin, a.ShowComboVarizOnline,"
                    + " a.ShowComboVarizVajh, a.mnuEnteghalHesab FROM wwwtblAza a"
                    + " LEFT JOIN tblCombo v ON v.Id = a.tblComboIdVazeit12 LEFT JOIN tblCombo m ON m.Id = a.tblComboIdMalekiat24"
                    + " WHERE a.Id = ?", s.aza) : List.of();
            default: return "Error: procedure '" + name + "' doesn't exist";
        }
    }

    /** Runs one procedure; a failure gives the reply its callers can live with. */
    String call(FundServer.Session s, String key, String name, List<String> p) {
        try {
            Object r = dispatch(s, key, name, p);
            return r instanceof String ? (String) r : Json.write(r);
        } catch (Exception e) {
            e.printStackTrace();
            switch (key) {
                case "b_sp_selazahamrahbank": case "selshobe": return ERR;
                case "b_sp_insnewenteghal_ver7": return Json.write(List.of(row("ErrorCode", "99", "ErrorMessage", ERR)));
                case "b_sp_insnewazamessage": case "b_sp_insnewneedvamonline": case "b_sp_upddarkhastvam":
                    return Json.write(List.of(row("ErrorCode", "99", "Error", ERR)));
                default: return "[]";
            }
        }
    }

    // ---- login step 2, login log, branch, query log ----

    private Object selAzaHamrahBank(FundServer.Session s, List<String> p) throws SQLException {
        // only the token's own user, found by national code and customer code, with mobile-bank access
        return q("SELECT a.Id wwwtblAzaId, a.wwwtblAzaNoeId, a.CustCode, c.CustomerName, a.wwwtblShobeId, a.OzvName,"
                + " a.OzvFamily FROM wwwtblAza a JOIN Customer c ON c.CustCode = a.CustCode"
                + " WHERE a.CodeMelli = ? AND a.CustCode = ? AND a.IsHamrahBank AND a.Id = ?", arg(p, 0), arg(p, 1), s.aza);
    }

    private Object loginLog(FundServer.Session s, List<String> p) throws SQLException {
        Integer aza = num(arg(p, 0));
        boolean ok = "true".equalsIgnoreCase(arg(p, 5));
        u("INSERT INTO LoginLog(wwwtblAzaId, wwwtblShobeId, Tarix, Extra, MacAddress, IsSuccess, ReceivedAt)"
                + " VALUES (?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP)", aza, num(arg(p, 1)), arg(p, 2), arg(p, 3), arg(p, 4), ok);
        if (ok && s != null && aza != null && aza == s.aza)
            u("UPDATE wwwtblAza SET LastLoginTarix = ? WHERE Id = ?", srv.today(), aza);
        return List.of(row("Result", "success"));
    }

    private Object selShobe(List<String> p) throws SQLException {
        List<Map<String, Object>> r = q("SELECT NameShobe, CodeShobe, Tel, Fax, CodePosti, Adres, ShobeSMSNumber"
                + " FROM wwwtblShobe WHERE Id = ?", num(arg(p, 0)));
        return r;
    }

    private Object executeQuery(FundServer.Session s, List<String> p) throws SQLException {
        // the original runs the text; the stand-in only records it
        u("INSERT INTO ExecuteQueryLog(wwwtblAzaId, QueryText, ReceivedAt) VALUES (?, ?, CURRENT_TIMESTAMP)",
                s.aza, arg(p, 0) == null ? "" : arg(p, 0));
        return "[]";
    }

    // ---- accounts and loans ----

    /** b_sp_SelTaahodat (own) and b_sp_SelTaahodatSahebHesab (linked through wwwtblSahebHesab): p[1] "1" loans, "2"
     * deposit-side commitments. */
    private Object commitments(FundServer.Session s, List<String> p, boolean linked) throws SQLException {
        boolean loans = "1".equals(trim(arg(p, 1)));
        List<Object> out = new ArrayList<>();
        String sql = linked
                ? "SELECT t.Id, h.HasHaghEmza FROM wwwtblSahebHesab h JOIN wwwtblTaahodat t ON t.Id = h.wwwtblTaahodatId"
                + " JOIN wwwtblNoe n ON n.Id = t.wwwtblNoeId WHERE h.wwwtblAzaId = ? AND t.wwwtblAzaId <> h.wwwtblAzaId"
                : "SELECT t.Id FROM wwwtblTaahodat t JOIN wwwtblNoe n ON n.Id = t.wwwtblNoeId WHERE t.wwwtblAzaId = ?";
        for (Map<String, Object> r : q(sql + " AND n.IsNamayeshSamaneh AND (n.tblSarfaslTypeId = 1) = ? ORDER BY t.Id", s.aza, loans)) {
            Map<String, Object> t = info((Integer) r.get("Id"));
            Map<String, Object> o = pick(t, loans ? LOAN_KEYS : ACC_KEYS);
            for (String k : loans ? new String[]{"Shenase", "ShenaseVariz"} : new String[]{"Shenase", "ShenaseVariz", "HesabName", "TypeTaahod"})
                if (t.get(k) != null) o.put(k, t.get(k)); // optional keys: present only when set
            if (linked) {
                o.put("NameFamily", t.get("NameFamily"));
                o.put("HasHaghEmza", Boolean.TRUE.equals(r.get("HasHaghEmza")));
            }
            out.add(o);
        }
        return out;
    }

    /** One commitment with its live figures; null when it does not exist. */
    Map<String, Object> info(Integer id) throws SQLException {
        Map<String, Object> t = id == null ? null : one(TSEL + " WHERE t.Id = ?", id);
        if (t == null) return null;
        if (isLoan(t)) {
            loanFigures(t);
        } else {
            BigDecimal mande = dec(val("SELECT COALESCE(SUM(CASE WHEN AmaliyatInt = 3 THEN -Mablagh ELSE Mablagh END), 0)"
                    + " FROM wwwtblGardesh WHERE wwwtblTaahodatId = ?", id));
            BigDecimal block = dec(val("SELECT COALESCE(SUM(Mablagh), 0) FROM wwwtblMasdodi WHERE IsActive AND wwwtblTaahodatId = ?", id));
            t.put("Mande", mande);
            t.put("GhabelBardasht", Boolean.TRUE.equals(t.get("IsBardashtPazir")) ? mande.subtract(block) : Z);
        }
        return t;
    }

    private void loanFigures(Map<String, Object> t) throws SQLException {
        List<Map<String, Object>> riz = q("SELECT Id, ShomareGhest, TarixGhest, TarixSanad, MablaghGhest, MabPardaxtShodeGhest,"
                + " MabJarime FROM wwwtblTaahodatRiz WHERE wwwtblTaahodatId = ? ORDER BY ShomareGhest", t.get("Id"));
        String today = srv.today(), minTar = null;
        BigDecimal mande = Z, paid = Z, forPar = Z, sumMoav = Z, jarime = Z;
        int paidCount = 0, unpaidCount = 0, moav = 0;
        for (Map<String, Object> r : riz) {
            BigDecimal amt = dec(r.get("MablaghGhest")), pd = dec(r.get("MabPardaxtShodeGhest")), un = amt.subtract(pd);
            boolean due = ((String) r.get("TarixGhest")).compareTo(today) <= 0;
            paid = paid.add(pd);
            int vz;
            if (un.signum() <= 0) {
                paidCount++;
                vz = 0;
            } else {
                unpaidCount++;
                mande = mande.add(un);
                jarime = jarime.add(dec(r.get("MabJarime")));
                if (minTar == null) {
                    minTar = (String) r.get("TarixGhest");
                    forPar = un;
                }
                if (due) {
                    moav++;
                    sumMoav = sumMoav.add(un);
                }
                vz = pd.signum() > 0 ? 1 : due ? 3 : 2;
            }
            r.put("MabPardaxtNaShodeGhest", un.max(Z));
            r.put("VaziatGhest", vz);
            r.put("VaziatGhesttxt", VAZIAT[vz]);
        }
        t.put("Mande", mande);
        t.put("HesabIsClose", mande.signum() == 0 || Boolean.TRUE.equals(t.get("HesabIsClose")));
        t.put("MablaghAvalinGhest", riz.isEmpty() ? Z : riz.get(0).get("MablaghGhest"));
        t.put("MabLastGhest", riz.isEmpty() ? Z : riz.get(riz.size() - 1).get("MablaghGhest"));
        t.put("MabAvalinForPar", forPar);
        t.put("MinTarGhestBedehkar", minTar);
        t.put("TedadAghsatPardaxtShode", paidCount);
        t.put("MajmoeMablaghAghsatPardaxtShode", paid);
        t.put("TedadAghsatPardaxtNaShode", unpaidCount);
        t.put("MajmoeMablaghAghsatPardaxtNaShode", mande);
        t.put("CountMoavaghe", moav);
        t.put("SumMoavaghe", sumMoav);
        t.put("wwwJarime", jarime);
        t.put("MablghPardakht", sumMoav.signum() > 0 ? sumMoav : forPar);
        t.put("_riz", riz);
    }

    private static boolean isLoan(Map<String, Object> t) {
        return Integer.valueOf(1).equals(t.get("tblSarfaslTypeId"));
    }

    /** Owner, or linked to it in wwwtblSahebHesab (withdraw: only with HasHaghEmza). */
    private boolean visible(FundServer.Session s, Map<String, Object> t, boolean withdraw) throws SQLException {
        return t != null && (s.aza == (Integer) t.get("wwwtblAzaId") || ((Number) val("SELECT COUNT(*) FROM wwwtblSahebHesab"
                + " WHERE wwwtblTaahodatId = ? AND wwwtblAzaId = ?" + (withdraw ? " AND HasHaghEmza" : ""), t.get("Id"), s.aza)).intValue() > 0);
    }

    // ---- loans: overdue prompt and figures, installments, guarantees, blocks ----

    private Object fastPayment(FundServer.Session s, List<String> p) throws SQLException {
        List<Object> out = new ArrayList<>();
        if (!me(s, p, 0)) return out;
        for (Map<String, Object> r : q("SELECT t.Id FROM wwwtblTaahodat t JOIN wwwtblNoe n ON n.Id = t.wwwtblNoeId"
                + " WHERE t.wwwtblAzaId = ? AND n.tblSarfaslTypeId = 1 AND n.IsNamayeshSamaneh ORDER BY t.Id", s.aza)) {
            Map<String, Object> t = info((Integer) r.get("Id"));
            String min = (String) t.get("MinTarGhestBedehkar");
            if (dec(t.get("Mande")).signum() <= 0 || min == null || min.compareTo(srv.today()) > 0
                    || dec(t.get("MablghPardakht")).signum() <= 0) continue;
            Map<String, Object> o = row("id", t.get("Id"), "BnpCashDBtblTaahodatId", t.get("Id"));
            o.putAll(pick(t, "wwwtblShobeId", "VCode", "wwwtblAzaId", "Tarix", "MablaghVam", "MablaghGhestVam", "Mande",
                    "wwwJarime", "MablghPardakht", "MinTarGhestBedehkar", "NoeId", "DesNoe"));
            out.add(o);
        }
        return out;
    }

    private Object overdue(FundServer.Session s, List<String> p) throws SQLException {
        Map<String, Object> t = info(num(arg(p, 1)));
        if (!me(s, p, 0) || t == null || !isLoan(t) || !visible(s, t, false)) return List.of();
        return List.of(pick(t, "CountMoavaghe", "SumMoavaghe"));
    }

    private Object installments(FundServer.Session s, List<String> p) throws SQLException {
        Map<String, Object> t = info(num(arg(p, 0)));
        List<Object> out = new ArrayList<>();
        if (t == null || !isLoan(t) || !visible(s, t, false)) return out;
        for (Object r : (List<?>) t.get("_riz"))
            out.add(pick((Map<?, ?>) r, "VaziatGhest", "VaziatGhesttxt", "ShomareGhest", "TarixGhest", "TarixSanad",
                    "MablaghGhest", "MabPardaxtShodeGhest", "MabPardaxtNaShodeGhest", "MabJarime"));
        return out;
    }

    /** b_sp_SelPasZemanatShodeHampa_Ver1: loans of other members that p[0] guarantees; p[1] guarantee type, p[2] name, p[3]/p[4] "1" = Mande / overdue > 0. */
    private Object guarantees(FundServer.Session s, List<String> p) throws SQLException {
        List<Object> out = new ArrayList<>();
        if (!me(s, p, 0)) return out;
        Integer type = num(arg(p, 1));
        String name = trim(arg(p, 2));
        for (Map<String, Object> z : q("SELECT wwwtblTaahodatIdVam, tblComboIdNoeZemanat10 FROM wwwtblZamen"
                + " WHERE wwwtblAzaIdZamen = ? ORDER BY Id", s.aza)) {
            Map<String, Object> t = info((Integer) z.get("wwwtblTaahodatIdVam"));
            if (t == null || (Integer) t.get("wwwtblAzaId") == s.aza || type != null && type != 0 && !type.equals(z.get("tblComboIdNoeZemanat10"))
                    || name != null && !((String) t.get("NameFamily")).contains(name)
                    || "1".equals(trim(arg(p, 3))) && dec(t.get("Mande")).signum() <= 0
                    || "1".equals(trim(arg(p, 4))) && (Integer) t.get("CountMoavaghe") == 0) continue;
            Map<String, Object> o = row("FamilyNameVamGirande", t.get("NameFamily"));
            o.putAll(pick(t, "Tarix", "MablaghVam", "Mande", "VCode", "CountMoavaghe", "MablaghGhestVam"));
            out.add(o);
        }
        return out;
    }

    /** b_sp_SelMasdodiNew: active blocks on the member's accounts; the loan columns come from the secured loan, if any. */
    private Object blocks(FundServer.Session s, List<String> p) throws SQLException {
        List<Object> out = new ArrayList<>();
        if (!me(s, p, 0)) return out;
        for (Map<String, Object> m : q("SELECT t.VCode, m.wwwtblTaahodatIdVam, m.Tarix, m.Mablagh, m.Sharh FROM wwwtblMasdodi m"
                + " JOIN wwwtblTaahodat t ON t.Id = m.wwwtblTaahodatId WHERE m.IsActive AND t.wwwtblAzaId = ? ORDER BY m.Tarix, m.Id", s.aza)) {
            Map<String, Object> v = info((Integer) m.get("wwwtblTaahodatIdVam"));
            out.add(row("VCode", v != null ? v.get("VCode") : m.get("VCode"), "FamilyNameVamGirande", v != null ? v.get("NameFamily") : "",
                    "Tarix", m.get("Tarix"), "MablaghVam", v != null ? v.get("MablaghVam") : Z, "Mande", v != null ? v.get("Mande") : Z,
                    "MablaghMasdodNemodan", m.get("Mablagh"), "Sharh", m.get("Sharh")));
        }
        return out;
    }

    // ---- statement ----

    private Object statement(FundServer.Session s, List<String> p) throws SQLException {
        Map<String, Object> t = info(num(arg(p, 0)));
        List<Object> out = new ArrayList<>();
        if (t == null || !visible(s, t, false)) return out;
        boolean loan = isLoan(t), deb = "1".equals(trim(arg(p, 4))), cred = "1".equals(trim(arg(p, 5)));
        if (!deb && !cred) deb = cred = true; // both "0": every row
        String from = trim(arg(p, 1)), to = trim(arg(p, 2));
        BigDecimal bal = Z, before = Z;
        for (Map<String, Object> g : q("SELECT AmaliyatInt, Amaliyat, Tarix, Mablagh, Sharh FROM wwwtblGardesh"
                + " WHERE wwwtblTaahodatId = ? ORDER BY Tarix, Id", t.get("Id"))) {
            boolean debit = (Integer) g.get("AmaliyatInt") == 3;
            BigDecimal m = dec(g.get("Mablagh"));
            bal = debit != loan ? bal.subtract(m) : bal.add(m); // deposits: credit - debit; loans: debit - credit
            String d = (String) g.get("Tarix");
            if (from != null && d.compareTo(from) < 0) {
                before = bal;
                continue;
            }
            if (to != null && d.compareTo(to) > 0 || !(debit ? deb : cred)) continue;
            g.put("Mande", bal);
            out.add(pick(g, "AmaliyatInt", "Amaliyat", "Tarix", "Mablagh", "Mande", "Sharh"));
        }
        if (from != null)
            out.add(0, row("AmaliyatInt", 1, "Amaliyat", "مانده از قبل", "Tarix", from, "Mablagh", before, "Mande", before, "Sharh", ""));
        return out;
    }

    // ---- account lookup, transfer and its reports; online deposits; cheques ----

    private Object checkVCode(FundServer.Session s, List<String> p) throws SQLException {
        String n = arg(p, 0) == null ? "" : digits(arg(p, 0)).replaceAll("[\\s\\-_#]", "");
        if (!n.matches("\\d{6,20}")) return List.of(row("success", "error", "Msg", "شماره وارد شده صحیح نیست"));
        Map<String, Object> f = one("SELECT t.Id FROM wwwtblTaahodat t JOIN wwwtblAza a ON a.Id = t.wwwtblAzaId"
                + " WHERE REPLACE(t.VCode, '-', '') = ? AND a.CustCode = ?", n, s.cust);
        if (f == null) return List.of();
        Map<String, Object> t = info((Integer) f.get("Id"));
        boolean loan = isLoan(t);
        BigDecimal def = loan ? dec(t.get("MablghPardakht")) : dec(t.get("MablaghSharj"));
        boolean allow = !Boolean.TRUE.equals(t.get("HesabIsClose")) && Boolean.TRUE.equals(t.get("AcceptsDeposit"))
                && (!loan || dec(t.get("Mande")).signum() > 0) && !t.get("Id").equals(num(arg(p, 1)));
        return List.of(row("success", "success", "tblTaahodatId", t.get("Id"), "tblSarfaslTypeId", t.get("tblSarfaslTypeId"),
                "DefaultMablagh", def, "NameFamily", t.get("NameFamily"), "DesNoe", t.get("DesNoe"),
                "FixMablagh", Boolean.TRUE.equals(t.get("FixMablagh")), "Allow", allow));
    }

    private static List<Object> failTransfer(String code, String msg) {
        return List.of(row("ErrorCode", code, "ErrorMessage", msg)); // the success row never has ErrorCode
    }

    /** b_sp_InsNewEnteghal_Ver7: validates, then writes the transfer, the statement rows and loan payments. */
    private Object transfer(FundServer.Session s, List<String> p) throws Exception {
        BigDecimal amt = money(arg(p, 2));
        if (amt == null || amt.signum() <= 0) return failTransfer("1", "مبلغ وارد شده صحیح نیست");
        Map<String, Object> src = info(num(arg(p, 1)));
        if (src == null || !visible(s, src, true)) return failTransfer("2", "حساب مبدا معتبر نیست");
        if (isLoan(src) || Boolean.TRUE.equals(src.get("HesabIsClose")) || !Boolean.TRUE.equals(src.get("IsBardashtPazir")))
            return failTransfer("5", "برداشت از این حساب مجاز نیست");
        if (amt.compareTo(dec(src.get("GhabelBardasht"))) > 0) return failTransfer("3", "مانده قابل برداشت کافی نیست");
        String noe = trim(arg(p, 8)), card = null, sheba = null, hesab = null, to;
        Map<String, Object> dst = null;
        if (noe == null) {
            dst = info(num(arg(p, 0)));
            if (dst == null || dst.get("Id").equals(src.get("Id")) || !s.cust.equals(dst.get("CustCode"))
                    || Boolean.TRUE.equals(dst.get("HesabIsClose")) || !Boolean.TRUE.equals(dst.get("AcceptsDeposit"))
                    || isLoan(dst) && amt.compareTo(dec(dst.get("Mande"))) > 0) return failTransfer("4", "حساب مقصد معتبر نیست");
            to = (String) dst.get("VCode");
        } else {
            card = noe.equals("5") ? digits(String.valueOf(arg(p, 5))).replace("-", "") : null;
            sheba = noe.equals("4") || noe.equals("3") ? digits(String.valueOf(arg(p, 6))).replace("-", "").toUpperCase() : null;
            hesab = noe.equals("6") ? trim(arg(p, 9)) : null;
            if (!(card != null && card.matches("\\d{16}") || sheba != null && sheba.matches("IR\\d{24}") || hesab != null))
                return failTransfer("6", "شماره مقصد صحیح نیست");
            to = card != null ? card : sheba != null ? sheba : hesab;
        }
        String nameBestan = trim(arg(p, 7)), bank = trim(arg(p, 13)), sharh = arg(p, 3) == null ? "" : arg(p, 3);
        if (dst == null && nameBestan == null) { // chosen from the member's registered accounts (b_Sp_SelAzaHesab)
            Map<String, Object> h = one("SELECT NameSahebHesab, BankName FROM wwwtblAzaHesab WHERE wwwtblAzaId = ? AND"
                    + " (REPLACE(CardNo, '-', '') = ? OR REPLACE(ShebaNo, '-', '') = ? OR HesabNo = ?)", s.aza, to, to, to);
            if (h != null) {
                nameBestan = (String) h.get("NameSahebHesab");
                if (bank == null) bank = (String) h.get("BankName");
            }
        }
        String today = srv.today(), now = LocalTime.now(ZoneId.of("Asia/Tehran")).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        String code = String.valueOf(ThreadLocalRandom.current().nextLong(1_000_000_000L, 10_000_000_000L));
        Connection c = srv.con;
        c.setAutoCommit(false);
        try {
            int sanad = ((Number) val("SELECT COALESCE(MAX(ShomareSanad), 0) + 1 FROM wwwtblEnteghal")).intValue();
            int eid = insert("INSERT INTO wwwtblEnteghal(wwwtblAzaId, FromTaahodatId, ToTaahodatId, NoeId, HesabNo, CardNo, ShebaNo,"
                    + " NameBestan, NameBank, Mablagh, Sharh, Tarix, Saat, CodeRahgiri, ShomareSanad, TarixSanad, Vaziyat, RawParams)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", s.aza, src.get("Id"), dst == null ? null : dst.get("Id"),
                    noe, hesab, card, sheba, nameBestan, bank, amt, sharh, today, now, code, sanad, today,
                    dst == null ? "ثبت شده" : "انجام شده", Json.write(p));
            String gsql = "INSERT INTO wwwtblGardesh(wwwtblTaahodatId, Tarix, Saat, AmaliyatInt, Amaliyat, Mablagh, Sharh,"
                    + " ShomareSanad, wwwtblEnteghalId) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
            u(gsql, src.get("Id"), today, now, 3, "انتقال وجه", amt, "انتقال وجه به " + to + (sharh.isBlank() ? "" : " - " + sharh), sanad, eid);
            if (dst != null) {
                boolean loan = isLoan(dst);
                u(gsql, dst.get("Id"), today, now, 2, loan ? "پرداخت قسط" : "انتقال وجه", amt,
                        "انتقال وجه از " + src.get("VCode") + (sharh.isBlank() ? "" : " - " + sharh), sanad, eid);
                BigDecimal left = amt; // a loan: pay the unpaid installments, oldest first
                for (Object o : loan ? (List<?>) dst.get("_riz") : List.of()) {
                    Map<?, ?> r = (Map<?, ?>) o;
                    BigDecimal x = left.min(dec(r.get("MabPardaxtNaShodeGhest")));
                    if (x.signum() <= 0) continue;
                    u("UPDATE wwwtblTaahodatRiz SET MabPardaxtShodeGhest = MabPardaxtShodeGhest + ?, TarixSanad = ? WHERE Id = ?", x, today, r.get("Id"));
                    left = left.subtract(x);
                }
            }
            c.commit();
        } catch (Exception e) {
            c.rollback();
            throw e;
        } finally {
            c.setAutoCommit(true);
        }
        return List.of(row("success", "success", "CodeRahgiri", code));
    }

    /** b_Sp_SelListEnteghalVajh: transfers requested by p[0] or from its accounts; p[1]..p[2] TarixSanad, p[3] source VCode; newest first. */
    private Object transfers(FundServer.Session s, List<String> p) throws SQLException {
        if (!me(s, p, 0)) return List.of();
        Where w = new Where("SELECT f.VCode FromVcode, fa.OzvName || ' ' || fa.OzvFamily FromSahebHesab, e.Mablagh MabEnteghal,"
                + " COALESCE(d.VCode, e.HesabNo, e.CardNo, e.ShebaNo) BeHesab,"
                + " COALESCE(da.OzvName || ' ' || da.OzvFamily, e.NameBestan) BeSahebHesab, e.CodeRahgiri, e.ShomareSanad, e.TarixSanad"
                + " FROM wwwtblEnteghal e JOIN wwwtblTaahodat f ON f.Id = e.FromTaahodatId JOIN wwwtblAza fa ON fa.Id = f.wwwtblAzaId"
                + " LEFT JOIN wwwtblTaahodat d ON d.Id = e.ToTaahodatId LEFT JOIN wwwtblAza da ON da.Id = d.wwwtblAzaId"
                + " WHERE (e.wwwtblAzaId = ? OR f.wwwtblAzaId = ?)", s.aza, s.aza);
        w.and("e.TarixSanad >= ?", trim(arg(p, 1))).and("e.TarixSanad <= ?", trim(arg(p, 2))).and("f.VCode = ?", trim(arg(p, 3)));
        return w.run(" ORDER BY e.TarixSanad DESC, e.Id DESC");
    }

    /** b_Sp_GetDarxastSahebanHesab: external transfer requests from account p[1], or from every account of member p[2] when p[1] is empty. */
    private Object darxastSahebanHesab(FundServer.Session s, List<String> p) throws SQLException {
        if (!me(s, p, 2)) return List.of();
        Integer from = num(arg(p, 1));
        Where w = new Where("SELECT f.VCode VCodeBedeh, e.Mablagh Amount, e.ShebaNo, e.CardNo, e.NameBestan NameSahebHesab"
                + " FROM wwwtblEnteghal e JOIN wwwtblTaahodat f ON f.Id = e.FromTaahodatId WHERE e.NoeId IN ('3', '4', '5', '6')");
        w.and("f.wwwtblAzaId = ?", from == null ? s.aza : null).and("e.FromTaahodatId = ?", from);
        return w.run(" ORDER BY e.Id DESC");
    }

    /** b_Sp_MabBardashtInDay_HampaVer1: today's debits on account p[0] (transfers included). */
    private Object mabBardashtInDay(FundServer.Session s, List<String> p) throws SQLException {
        Map<String, Object> t = info(num(arg(p, 0)));
        Object sum = t == null || !visible(s, t, false) ? Z : val("SELECT COALESCE(SUM(Mablagh), 0) FROM wwwtblGardesh"
                + " WHERE wwwtblTaahodatId = ? AND AmaliyatInt = 3 AND Tarix = ?", t.get("Id"), srv.today());
        return List.of(row("SumBedeh", sum));
    }

    /** b_Sp_SelListEnteghalVarizOnline: online payments into the member's commitments or paid by the member;
     * filters as b_Sp_SelListEnteghalVajh on ToVcode. */
    private Object onlineDeposits(FundServer.Session s, List<String> p) throws SQLException {
        if (!me(s, p, 0)) return List.of();
        Where w = new Where("SELECT t.VCode ToVcode, a.OzvName || ' ' || a.OzvFamily SahebHesab, v.MabVarizi, v.VarizKonande,"
                + " v.MobileVarizKonande, v.EmailVarizKonande, v.CodeRahgiri, v.ShomareSanad, v.TarixSanad, v.Id"
                + " FROM wwwtblVarizOnline v JOIN wwwtblTaahodat t ON t.Id = v.ToTaahodatId JOIN wwwtblAza a ON a.Id = t.wwwtblAzaId"
                + " WHERE (t.wwwtblAzaId = ? OR v.wwwtblAzaIdVariz = ?)", s.aza, s.aza);
        w.and("v.TarixSanad >= ?", trim(arg(p, 1))).and("v.TarixSanad <= ?", trim(arg(p, 2))).and("t.VCode = ?", trim(arg(p, 3)));
        return w.run(" ORDER BY v.TarixSanad DESC, v.Id DESC");
    }

    /** b_Sp_SelChkSareHesabNew: cheques on the member's accounts; p[1] branch, p[2]..p[3] TarixChk, p[4] status, p[5] account, p[6] serial (contains). */
    private Object cheques(FundServer.Session s, List<String> p) throws SQLException {
        if (!me(s, p, 0)) return List.of();
        Integer status = num(arg(p, 4)), acc = num(arg(p, 5));
        Where w = new Where("SELECT c.SerialChk, c.TarixDaryaft, c.TarixChk, c.MablaghChk, c.ShHesabChk, c.BankName, c.ShobeChk,"
                + " b.Name, c.SahebCheck, t.VCode FROM wwwtblChk c JOIN wwwtblTaahodat t ON t.Id = c.wwwtblTaahodatId"
                + " LEFT JOIN tblCombo b ON b.Id = c.tblComboIdVaziyatChk8 WHERE t.wwwtblAzaId = ?", s.aza);
        w.and("t.wwwtblShobeId = ?", num(arg(p, 1))).and("c.TarixChk >= ?", trim(arg(p, 2))).and("c.TarixChk <= ?", trim(arg(p, 3)))
                .and("c.tblComboIdVaziyatChk8 = ?", status == null || status == 0 ? null : status)
                .and("c.wwwtblTaahodatId = ?", acc == null || acc == 0 ? null : acc).and("LOCATE(?, c.SerialChk) > 0", trim(arg(p, 6)));
        return w.run(" ORDER BY c.TarixChk, c.Id");
    }

    // ---- message, notices ----

    private Object message(FundServer.Session s, List<String> p) throws SQLException {
        if (!me(s, p, 1)) return List.of(row("ErrorCode", "2", "Error", "عضو معتبر نیست"));
        String text = arg(p, 2);
        if (text == null || text.isBlank()) return List.of(row("ErrorCode", "1", "Error", "متن پیام خالی است"));
        u("INSERT INTO wwwtblAzaMessage(wwwtblShobeId, wwwtblAzaId, Matn, Extra, Tarix, Saat) VALUES (?, ?, ?, ?, ?, ?)",
                num(arg(p, 0)), s.aza, text, arg(p, 3), srv.today(),
                LocalTime.now(ZoneId.of("Asia/Tehran")).format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        return List.of(row("Result", "success"));
    }

    /** Active notices (AzTarix <= T <= TaTarix) of branch p[0] / member category p[1] or of all; newest first. */
    private Object notices(List<String> p, boolean ver1) throws SQLException {
        List<Object> out = new ArrayList<>();
        String t = srv.today();
        for (Map<String, Object> r : q("SELECT Id, SubjectTabloElanat, txtMatnTabloElanat FROM wwwtblTabloElanat WHERE IsActive"
                + " AND AzTarix <= ? AND TaTarix >= ? AND (wwwtblShobeId IS NULL OR wwwtblShobeId = ?)"
                + " AND (wwwtblAzaNoeId IS NULL OR wwwtblAzaNoeId = ?) ORDER BY AzTarix DESC, Id DESC", t, t, num(arg(p, 0)), num(arg(p, 1)))) {
            Map<String, Object> o = ver1 ? row("BnpCashDBtblTabloElanatID", r.get("Id"), "id", r.get("Id")) : row("id", r.get("Id"));
            o.putAll(pick(r, "SubjectTabloElanat", "txtMatnTabloElanat"));
            out.add(o);
        }
        return out;
    }

    // ---- loan types, loan request, its form and list ----

    /** Refusal is [] (safe for all three callers); ids and names hold neither "Error" nor "1004". */
    private List<Map<String, Object>> loanTypes(int aza) throws SQLException {
        return q("SELECT n.Id, n.DesNoe FROM wwwtblNoe n JOIN wwwtblAza a ON a.Id = ? WHERE a.AllowRequestVam"
                + " AND n.tblSarfaslTypeId = 1 AND n.AllowOnlineRequest ORDER BY n.Id", aza);
    }

    private static List<Object> failLoanRequest(String code, String msg) {
        return List.of(row("ErrorCode", code, "Error", msg));
    }

    /** b_sp_InsNewNeedVamOnline (new; p[0] member) and b_sp_UpdDarkhastVam (edit; no member, request id at p[7]); positions 8..29 are shared. */
    private Object loanRequest(FundServer.Session s, List<String> p, boolean edit) throws SQLException {
        int o = edit ? -1 : 0;
        if (!edit && !me(s, p, 0)) return failLoanRequest("8", "عضو معتبر نیست");
        String date = trim(arg(p, 1 + o)), sharh = arg(p, 2 + o) == null ? "" : arg(p, 2 + o);
        Integer noe = num(arg(p, 3 + o)), tedad = num(arg(p, 6 + o));
        BigDecimal mablagh = money(arg(p, 4 + o));
        Map<String, Object> type = null;
        for (Map<String, Object> r : loanTypes(s.aza)) if (r.get("Id").equals(noe)) type = one("SELECT * FROM wwwtblNoe WHERE Id = ?", noe);
        if (type == null) return failLoanRequest("1", "نوع تسهیلات انتخاب نشده یا مجاز نیست");
        if (Jalali.parse(date) == null) return failLoanRequest("2", "تاریخ نیاز صحیح نیست");
        if (mablagh == null || mablagh.signum() <= 0 || type.get("MaxMablagh") != null && mablagh.compareTo(dec(type.get("MaxMablagh"))) > 0)
            return failLoanRequest("3", "مبلغ درخواستی صحیح نیست");
        if (tedad == null || tedad <= 0 || type.get("MaxTedadGhest") != null && tedad > (Integer) type.get("MaxTedadGhest"))
            return failLoanRequest("4", "تعداد اقساط صحیح نیست");
        String own = (String) val("SELECT CodeMelli FROM wwwtblAza WHERE Id = ?", s.aza);
        String[] z = {trim(arg(p, 8)), trim(arg(p, 9)), trim(arg(p, 22))};
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            if (z[i] == null) continue;
            z[i] = digits(z[i]);
            if (!z[i].matches("\\d{10}") || z[i].equals(own) || !seen.add(z[i])) return failLoanRequest("5", "کد ملی ضامن صحیح نیست");
        }
        Object[] taeed = {z[0] == null ? null : 0, z[1] == null ? null : 0, z[2] == null ? null : 0};
        String code;
        if (edit) {
            Map<String, Object> r = one("SELECT * FROM wwwtblNeedVam WHERE Id = ? AND wwwtblAzaId = ?", num(arg(p, 7)), s.aza);
            if (r == null) return failLoanRequest("6", "درخواست یافت نشد");
            int st = (Integer) r.get("tblComboIdVaziyatGrp312");
            if (st == 5537 || st == 5539 || st == 5540) return failLoanRequest("7", "این درخواست قابل ویرایش نیست");
            for (int i = 0; i < 3; i++) // a guarantor who stays in the same slot keeps his answer
                if (z[i] != null && z[i].equals(r.get("ZamenCodeMelli" + (i + 1)))) taeed[i] = r.get("ZamenIsTaeed" + (i + 1));
            code = (String) r.get("CodeRahgiri");
            u("UPDATE wwwtblNeedVam SET NeedTarix = ?, SharhNeed = ?, wwwtblNoeId = ?, Mablagh = ?, TedadGhest = ?,"
                    + " tblComboIdVaziyatGrp312 = ?, RawParams = ?, ZamenCodeMelli1 = ?, ZamenIsTaeed1 = ?, ZamenCodeMelli2 = ?,"
                    + " ZamenIsTaeed2 = ?, ZamenCodeMelli3 = ?, ZamenIsTaeed3 = ? WHERE Id = ?", date, sharh, noe, mablagh, tedad,
                    st == 5538 ? 5536 : st, Json.write(p), z[0], taeed[0], z[1], taeed[1], z[2], taeed[2], r.get("Id"));
        } else {
            code = String.valueOf(ThreadLocalRandom.current().nextLong(1_000_000_000L, 10_000_000_000L));
            u("INSERT INTO wwwtblNeedVam(wwwtblAzaId, wwwtblNoeId, NeedTarix, RequestTarix, Mablagh, TedadGhest, SharhNeed,"
                    + " tblComboIdVaziyatGrp312, CodeRahgiri, RawParams, ZamenCodeMelli1, ZamenIsTaeed1, ZamenCodeMelli2,"
                    + " ZamenIsTaeed2, ZamenCodeMelli3, ZamenIsTaeed3) VALUES (?, ?, ?, ?, ?, ?, ?, 5536, ?, ?, ?, ?, ?, ?, ?, ?)",
                    s.aza, noe, date, srv.today(), mablagh, tedad, sharh, code, Json.write(p), z[0], taeed[0], z[1], taeed[1], z[2], taeed[2]);
        }
        return List.of(row("success", "SUCCESS", "CodeRahgiri", code));
    }

    /** b_sp_SelDarkhastVam: one row per guarantor slot up to the last filled one (empty slots in between: CodeMelli null). */
    private Object loanRequestForm(FundServer.Session s, List<String> p) throws SQLException {
        Map<String, Object> r = one("SELECT * FROM wwwtblNeedVam WHERE Id = ? AND wwwtblAzaId = ?", num(arg(p, 0)), s.aza);
        List<Object> out = new ArrayList<>();
        if (r == null) return out;
        int last = 3;
        while (last > 1 && r.get("ZamenCodeMelli" + last) == null) last--;
        for (int i = 1; i <= last; i++) {
            Map<String, Object> o = pick(r, "NeedTarix", "Mablagh", "TedadGhest", "SharhNeed", "wwwtblNoeId");
            o.put("CodeMelli", r.get("ZamenCodeMelli" + i));
            out.add(o);
        }
        return out;
    }

    private Object loanRequests(FundServer.Session s, List<String> p) throws SQLException {
        List<Object> out = new ArrayList<>();
        if (!me(s, p, 0)) return out;
        for (Map<String, Object> r : q("SELECT v.*, n.DesNoe, c.Name Vaziyat FROM wwwtblNeedVam v JOIN wwwtblNoe n ON n.Id = v.wwwtblNoeId"
                + " LEFT JOIN tblCombo c ON c.Id = v.tblComboIdVaziyatGrp312 WHERE v.wwwtblAzaId = ? ORDER BY v.RequestTarix DESC, v.Id DESC", s.aza)) {
            Map<String, Object> o = pick(r, "Id", "DesNoe", "RequestTarix", "Mablagh", "Vaziyat");
            if (r.get("MablaghTasvibShode") != null) o.put("MablaghTasvibShode", r.get("MablaghTasvibShode"));
            o.putAll(pick(r, "TarixPishbiniVarizVam", "tblComboIdVaziyatGrp312"));
            for (int i = 1; i <= 3; i++) {
                String cm = (String) r.get("ZamenCodeMelli" + i);
                Object name = cm == null ? null : val("SELECT COALESCE(MAX(OzvName || ' ' || OzvFamily), ?) FROM wwwtblAza"
                        + " WHERE CodeMelli = ? AND CustCode = ?", cm, cm, s.cust);
                o.put("ZamenName" + i, name);
                o.put("ZamenIsTaeed" + i, r.get("ZamenIsTaeed" + i));
            }
            o.put("SharhEslahatByModir", r.get("SharhEslahatByModir"));
            out.add(o);
        }
        return out;
    }

    // ---- helpers ----

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> pick(Map<?, ?> src, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, src.get(k));
        return m;
    }

    private static String arg(List<String> p, int i) {
        return i < p.size() ? p.get(i) : null;
    }

    private static String trim(String s) {
        return s == null || s.isBlank() ? null : s.trim();
    }

    /** Is p[i] the session's member? */
    private static boolean me(FundServer.Session s, List<String> p, int i) {
        Integer a = num(arg(p, i));
        return a != null && a == s.aza;
    }

    /** Persian and Arabic-Indic digits to ASCII. */
    static String digits(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) b.append(c >= '۰' && c <= '۹' ? (char) ('0' + c - '۰') : c >= '٠' && c <= '٩' ? (char) ('0' + c - '٠') : c);
        return b.toString();
    }

    static Integer num(String s) {
        try {
            return s == null ? null : Integer.valueOf(digits(s).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static BigDecimal money(String s) {
        try {
            return s == null ? null : new BigDecimal(digits(s).replaceAll("[,٬\\s]", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static BigDecimal dec(Object o) {
        return o == null ? Z : o instanceof BigDecimal ? (BigDecimal) o : new BigDecimal(o.toString());
    }

    /** Appends "AND fragment" with its value only when the value is given; values are always parameters. */
    private final class Where {
        final StringBuilder sql;
        final List<Object> args = new ArrayList<>();

        Where(String sql, Object... args) {
            this.sql = new StringBuilder(sql);
            this.args.addAll(Arrays.asList(args));
        }

        Where and(String fragment, Object v) {
            if (v != null) {
                sql.append(" AND ").append(fragment);
                args.add(v);
            }
            return this;
        }

        List<Map<String, Object>> run(String tail) throws SQLException {
            return q(sql + tail, args.toArray());
        }
    }

    private PreparedStatement prep(String sql, Object[] a, boolean keys) throws SQLException {
        PreparedStatement st = keys ? srv.con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS) : srv.con.prepareStatement(sql);
        for (int i = 0; i < a.length; i++) st.setObject(i + 1, a[i]);
        return st;
    }

    List<Map<String, Object>> q(String sql, Object... a) throws SQLException {
        try (PreparedStatement st = prep(sql, a, false); ResultSet rs = st.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            List<Map<String, Object>> out = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> m = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    Object v = rs.getObject(i);
                    if (v instanceof Long && (Long) v == ((Long) v).intValue()) v = ((Long) v).intValue();
                    if (v instanceof java.sql.Clob) v = ((java.sql.Clob) v).getSubString(1, (int) ((java.sql.Clob) v).length());
                    m.put(md.getColumnLabel(i), v);
                }
                out.add(m);
            }
            return out;
        }
    }

    Map<String, Object> one(String sql, Object... a) throws SQLException {
        List<Map<String, Object>> r = q(sql, a);
        return r.isEmpty() ? null : r.get(0);
    }

    Object val(String sql, Object... a) throws SQLException {
        Map<String, Object> r = one(sql, a);
        return r == null ? null : r.values().iterator().next();
    }

    int u(String sql, Object... a) throws SQLException {
        try (PreparedStatement st = prep(sql, a, false)) {
            return st.executeUpdate();
        }
    }

    private int insert(String sql, Object... a) throws SQLException {
        try (PreparedStatement st = prep(sql, a, true)) {
            st.executeUpdate();
            try (ResultSet k = st.getGeneratedKeys()) {
                k.next();
                return k.getInt(1);
            }
        }
    }
}
