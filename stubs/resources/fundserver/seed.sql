-- Stand-in for the fund's SOAP server used by tests and the start run: seed data.
-- Dates are written '@<shifts>' relative to today T: '@T' is T, '@-8m-20d+3m' is T minus 8 Persian months, minus
-- 20 days, plus 3 months (months keep the day of the month). FundServer replaces them, as parameters, after this runs.
-- Members: A 11 '0012345678'/'1234' (all flags on), B 12 '0098765432'/'5678' (all flags off), both customer 100;
-- C 13 '0011223344'/'8010' customer 801 (all flags on); D 14 customer 801 (no mobile-bank access).
INSERT INTO Customer VALUES ('100', 'صندوق قرض الحسنه نمونه', '', 1), ('801', 'صندوق قرض الحسنه همیاران', '', 2);
INSERT INTO wwwtblShobe VALUES
 (1, 'شعبه مرکزی', '001', '021-88000000', '021-88000001', '1234567890', 'تهران، خیابان نمونه، پلاک ۱', '3000123456'),
 (2, 'شعبه همیاران', '002', '021-66000000', '021-66000001', '1234500000', 'تهران، میدان نمونه، پلاک ۸', '3000654321');
INSERT INTO tblCombo VALUES (31, 10, 'سفته'), (32, 10, 'چک'), (33, 10, 'کسر از حقوق'),
 (81, 8, 'در جریان وصول'), (82, 8, 'وصول شده'), (83, 8, 'برگشتی'), (121, 12, 'فعال'), (241, 24, 'مالک'),
 (5536, 312, 'ثبت شده - در انتظار بررسی'), (5537, 312, 'تصویب شده'), (5538, 312, 'نیاز به اصلاح'),
 (5539, 312, 'رد شده'), (5540, 312, 'پرداخت شده');
-- flags: mnuListNeedVam, mnuMasdodi, mnuZamenin, ShowComboVarizOnline, ShowComboVarizVajh, mnuEnteghalHesab, AllowRequestVam
INSERT INTO wwwtblAza VALUES
 (11, '100', 1, 1, '0012345678', '1234', TRUE, 'علی', 'احمدی', '1001', '1398/02/10', 121, 241, 'حوزه یک', '1365/06/20',
  '09120000001', 'ali@example.com', 'تهران، خیابان نمونه، پلاک ۲۰', TRUE, TRUE, TRUE, TRUE, TRUE, TRUE, TRUE, NULL),
 (12, '100', 1, 1, '0098765432', '5678', TRUE, 'مریم', 'رضایی', '1002', '1399/05/01', 121, 241, 'حوزه یک', '1370/01/15',
  '09120000002', 'maryam@example.com', 'تهران، خیابان نمونه، پلاک ۳۵', FALSE, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE, NULL),
 (13, '801', 2, 1, '0011223344', '8010', TRUE, 'رضا', 'کریمی', '2001', '1400/03/12', 121, 241, 'حوزه دو', '1368/11/02',
  '09120000003', 'reza@example.com', 'تهران، میدان نمونه، پلاک ۹', TRUE, TRUE, TRUE, TRUE, TRUE, TRUE, TRUE, NULL),
 (14, '801', 2, 1, '0055667788', '9999', FALSE, 'زهرا', 'کریمی', '2002', '1400/04/01', 121, 241, 'حوزه دو', '1372/02/02',
  '09120000004', NULL, 'تهران، میدان نمونه، پلاک ۹', FALSE, FALSE, FALSE, FALSE, FALSE, FALSE, FALSE, NULL);
INSERT INTO wwwtblNoe VALUES (11, 'وام قرض الحسنه', 1, TRUE, FALSE, TRUE, FALSE, TRUE, 100000000, 36),
 (12, 'وام ضروری', 1, TRUE, FALSE, TRUE, FALSE, TRUE, 20000000, 12),
 (21, 'پس انداز قرض الحسنه', 2, TRUE, TRUE, TRUE, FALSE, FALSE, NULL, NULL),
 (22, 'سپرده کوتاه مدت', 13, TRUE, TRUE, TRUE, FALSE, FALSE, NULL, NULL),
 (23, 'سهام', 6, TRUE, FALSE, FALSE, TRUE, FALSE, NULL, NULL);
-- Id, owner, branch, type, VCode, Tarix, DesTaahod, HesabName, TypeTaahod, Shenase, ShenaseVariz, HesabIsClose,
-- Emtiaz, EmtiazKol, MablaghSharj, MablaghVam, TedadGhestVam, MablaghGhestVam, TarixShoroAghsat
INSERT INTO wwwtblTaahodat VALUES
 (101, 11, 1, 21, '111-02-00000101', '@-24m', 'حساب اصلی', 'حساب اصلی', 'انفرادی', '9900110101', '110101', FALSE, 120, 480, 500000, NULL, NULL, NULL, NULL),
 (102, 11, 1, 22, '111-13-00000102', '@-100d', 'سپرده کوتاه مدت', NULL, NULL, NULL, NULL, FALSE, 0, 0, 0, NULL, NULL, NULL, NULL),
 (103, 11, 1, 23, '111-06-00000103', '@-12m', 'سهام عضویت', NULL, NULL, NULL, NULL, FALSE, 0, 0, 0, NULL, NULL, NULL, NULL),
 (104, 11, 1, 21, '111-02-00000104', '@-18m', 'حساب بسته شده', NULL, NULL, NULL, NULL, TRUE, 0, 0, 0, NULL, NULL, NULL, NULL),
 (301, 12, 1, 21, '111-02-00000301', '@-20m', 'حساب اصلی', NULL, NULL, NULL, NULL, FALSE, 50, 200, 0, NULL, NULL, NULL, NULL),
 (401, 13, 2, 21, '111-02-00000401', '@-6m', 'حساب اصلی', NULL, NULL, NULL, NULL, FALSE, 10, 40, 0, NULL, NULL, NULL, NULL),
 (201, 11, 1, 11, '111-01-00000201', '@-9m-20d', 'وام خرید کالا', NULL, NULL, NULL, NULL, FALSE, 0, 0, 0, 60000000, 12, 5000000, '@-8m-20d'),
 (202, 11, 1, 12, '111-01-00000202', '@-13m-10d', 'وام ضروری درمان', NULL, NULL, NULL, NULL, FALSE, 0, 0, 0, 10000000, 5, 2000000, '@-12m-10d'),
 (302, 12, 1, 11, '111-01-00000302', '@-6m-5d', 'وام قرض الحسنه', NULL, NULL, NULL, NULL, FALSE, 0, 0, 0, 40000000, 10, 4000000, '@-5m-5d'),
 (402, 13, 2, 12, '111-01-00000402', '@-5m', 'وام ضروری', NULL, NULL, NULL, NULL, FALSE, 0, 0, 0, 2000000, 2, 1000000, '@-4m'),
 (403, 14, 2, 11, '111-01-00000403', '@-3m-3d', 'وام قرض الحسنه', NULL, NULL, NULL, NULL, FALSE, 0, 0, 0, 6000000, 6, 1000000, '@-2m-3d');
-- installments: loan, number, due date, amount, paid, payment date, penalty
INSERT INTO wwwtblTaahodatRiz(wwwtblTaahodatId, ShomareGhest, TarixGhest, MablaghGhest, MabPardaxtShodeGhest, TarixSanad, MabJarime) VALUES
 (201, 1, '@-8m-20d', 5000000, 5000000, '@-8m-20d', 0), (201, 2, '@-8m-20d+1m', 5000000, 5000000, '@-8m-20d+1m', 0),
 (201, 3, '@-8m-20d+2m', 5000000, 5000000, '@-8m-20d+2m', 0), (201, 4, '@-8m-20d+3m', 5000000, 5000000, '@-8m-20d+3m', 0),
 (201, 5, '@-8m-20d+4m', 5000000, 5000000, '@-8m-20d+4m', 0), (201, 6, '@-8m-20d+5m', 5000000, 5000000, '@-8m-20d+5m', 0),
 (201, 7, '@-8m-20d+6m', 5000000, 5000000, '@-8m-20d+6m', 0), (201, 8, '@-8m-20d+7m', 5000000, 2000000, '@-8m-20d+7m', 150000),
 (201, 9, '@-8m-20d+8m', 5000000, 0, NULL, 0), (201, 10, '@-8m-20d+9m', 5000000, 0, NULL, 0),
 (201, 11, '@-8m-20d+10m', 5000000, 0, NULL, 0), (201, 12, '@-8m-20d+11m', 5000000, 0, NULL, 0),
 (202, 1, '@-12m-10d', 2000000, 2000000, '@-12m-10d', 0), (202, 2, '@-12m-10d+1m', 2000000, 2000000, '@-12m-10d+1m', 0),
 (202, 3, '@-12m-10d+2m', 2000000, 2000000, '@-12m-10d+2m', 0), (202, 4, '@-12m-10d+3m', 2000000, 2000000, '@-12m-10d+3m', 0),
 (202, 5, '@-12m-10d+4m', 2000000, 2000000, '@-12m-10d+4m', 0),
 (302, 1, '@-5m-5d', 4000000, 4000000, '@-5m-5d', 0), (302, 2, '@-5m-5d+1m', 4000000, 4000000, '@-5m-5d+1m', 0),
 (302, 3, '@-5m-5d+2m', 4000000, 4000000, '@-5m-5d+2m', 0), (302, 4, '@-5m-5d+3m', 4000000, 4000000, '@-5m-5d+3m', 0),
 (302, 5, '@-5m-5d+4m', 4000000, 0, NULL, 0), (302, 6, '@-5m-5d+5m', 4000000, 0, NULL, 0),
 (302, 7, '@-5m-5d+6m', 4000000, 0, NULL, 0), (302, 8, '@-5m-5d+7m', 4000000, 0, NULL, 0),
 (302, 9, '@-5m-5d+8m', 4000000, 0, NULL, 0), (302, 10, '@-5m-5d+9m', 4000000, 0, NULL, 0),
 (402, 1, '@-4m', 1000000, 1000000, '@-4m', 0), (402, 2, '@-4m+1m', 1000000, 1000000, '@-4m+1m', 0),
 (403, 1, '@-2m-3d', 1000000, 1000000, '@-2m-3d', 0), (403, 2, '@-2m-3d+1m', 1000000, 0, NULL, 0),
 (403, 3, '@-2m-3d+2m', 1000000, 0, NULL, 0), (403, 4, '@-2m-3d+3m', 1000000, 0, NULL, 0),
 (403, 5, '@-2m-3d+4m', 1000000, 0, NULL, 0), (403, 6, '@-2m-3d+5m', 1000000, 0, NULL, 0);
INSERT INTO wwwtblEnteghal(wwwtblAzaId, FromTaahodatId, ToTaahodatId, NoeId, ShebaNo, NameBestan, NameBank, Mablagh,
 Sharh, Tarix, Saat, CodeRahgiri, ShomareSanad, TarixSanad, Vaziyat) VALUES
 (11, 101, 102, NULL, NULL, NULL, NULL, 1000000, 'انتقال به سپرده', '@-10d', '10:15:00', '4821937561', 15230, '@-10d', 'انجام شده'),
 (11, 101, NULL, '4', 'IR120120000000001234567890', 'علی احمدی', 'ملت', 2000000, '', '@-3m', '09:30:00', '4821930007', 14102, '@-3m', 'ثبت شده');
INSERT INTO wwwtblVarizOnline(ToTaahodatId, wwwtblAzaIdVariz, VarizKonande, MobileVarizKonande, EmailVarizKonande,
 MabVarizi, CodeRahgiri, ShomareSanad, TarixSanad) VALUES
 (101, 11, 'علی احمدی', '09120000001', 'ali@example.com', 12500000, '7731209945', '14877', '@-2m');
-- statement rows (loan payments are copied from the installments below)
INSERT INTO wwwtblGardesh(wwwtblTaahodatId, Tarix, Saat, AmaliyatInt, Amaliyat, Mablagh, Sharh, ShomareSanad, wwwtblEnteghalId) VALUES
 (101, '@-24m', '09:00:00', 2, 'افتتاح حساب', 10000000, 'افتتاح حساب پس انداز', 10011, NULL),
 (101, '@-12m', '11:20:00', 2, 'واریز نقدی', 5000000, 'واریز نقدی در شعبه', 12040, NULL),
 (101, '@-6m', '08:00:00', 4, 'سود', 500000, 'سود سپرده', 13300, NULL),
 (101, '@-3m', '09:30:00', 3, 'انتقال وجه به شبا', 2000000, 'انتقال وجه به شبا IR120120000000001234567890', 14102, 2),
 (101, '@-2m', '18:05:00', 2, 'واریز آنلاین', 12500000, 'واریز آنلاین - علی احمدی', 14877, NULL),
 (101, '@-10d', '10:15:00', 3, 'انتقال وجه', 1000000, 'انتقال وجه به 111-13-00000102 - انتقال به سپرده', 15230, 1),
 (102, '@-100d', '10:00:00', 2, 'افتتاح حساب', 2500000, 'افتتاح سپرده', 14500, NULL),
 (102, '@-10d', '10:15:00', 2, 'انتقال وجه', 1000000, 'انتقال وجه از 111-02-00000101', 15230, 1),
 (103, '@-12m', '09:00:00', 2, 'خرید سهام', 1000000, 'خرید سهام عضویت', 12041, NULL),
 (104, '@-18m', '09:00:00', 2, 'افتتاح حساب', 1000000, 'افتتاح حساب', 11500, NULL),
 (104, '@-15m', '09:00:00', 3, 'برداشت نقدی', 1000000, 'بستن حساب', 11800, NULL),
 (301, '@-20m', '09:00:00', 2, 'افتتاح حساب', 8000000, 'افتتاح حساب پس انداز', 11200, NULL),
 (401, '@-6m', '09:00:00', 2, 'افتتاح حساب', 6000000, 'افتتاح حساب پس انداز', 13301, NULL),
 (201, '@-9m-20d', '10:00:00', 3, 'پرداخت وام', 60000000, 'پرداخت وام خرید کالا', 13010, NULL),
 (202, '@-13m-10d', '10:00:00', 3, 'پرداخت وام', 10000000, 'پرداخت وام ضروری', 11900, NULL),
 (302, '@-6m-5d', '10:00:00', 3, 'پرداخت وام', 40000000, 'پرداخت وام قرض الحسنه', 13250, NULL),
 (402, '@-5m', '10:00:00', 3, 'پرداخت وام', 2000000, 'پرداخت وام ضروری', 13450, NULL),
 (403, '@-3m-3d', '10:00:00', 3, 'پرداخت وام', 6000000, 'پرداخت وام قرض الحسنه', 14050, NULL);
INSERT INTO wwwtblGardesh(wwwtblTaahodatId, Tarix, Saat, AmaliyatInt, Amaliyat, Mablagh, Sharh)
 SELECT wwwtblTaahodatId, TarixSanad, '12:00:00', 2, 'پرداخت قسط', MabPardaxtShodeGhest, 'پرداخت قسط شماره ' || ShomareGhest
 FROM wwwtblTaahodatRiz WHERE MabPardaxtShodeGhest > 0 ORDER BY wwwtblTaahodatId, ShomareGhest;
-- A may use B's account 301 (signature right) and sees B's loan 302; C (801) sees D's loan 403 (C's own loan 402 is settled)
INSERT INTO wwwtblSahebHesab(wwwtblTaahodatId, wwwtblAzaId, HasHaghEmza) VALUES (301, 11, TRUE), (302, 11, FALSE), (403, 13, FALSE);
INSERT INTO wwwtblMasdodi(wwwtblTaahodatId, wwwtblTaahodatIdVam, Mablagh, Tarix, Sharh, IsActive) VALUES
 (101, 302, 5000000, '@-5m-10d', 'بابت ضمانت وام مریم رضایی', TRUE);
INSERT INTO wwwtblZamen(wwwtblTaahodatIdVam, wwwtblAzaIdZamen, tblComboIdNoeZemanat10) VALUES (201, 12, 31), (302, 11, 31);
INSERT INTO wwwtblChk(wwwtblTaahodatId, SerialChk, TarixDaryaft, TarixChk, MablaghChk, ShHesabChk, BankName, ShobeChk,
 SahebCheck, tblComboIdVaziyatChk8) VALUES
 (101, '458721', '@-40d', '@-10d', 3000000, '0101234567001', 'ملی', 'ونک', 'حسن کریمی', 82),
 (101, '458722', '@-40d', '@+20d', 3000000, '0101234567001', 'ملی', 'ونک', 'حسن کریمی', 81);
INSERT INTO wwwtblAzaHesab VALUES
 (1, 11, 'ملت', '1234567890', '6104-3377-1234-5678', 'IR120120000000001234567890', 'علی احمدی'),
 (2, 11, 'ملی', '', '6037-9911-2222-3333', 'IR________________________', 'رضا احمدی'),
 (3, 13, 'ملی', '0101122334005', '', 'IR________________________', 'رضا کریمی');
INSERT INTO wwwtblTabloElanat(wwwtblShobeId, wwwtblAzaNoeId, SubjectTabloElanat, txtMatnTabloElanat, AzTarix, TaTarix, IsActive) VALUES
 (1, 1, 'جلسه مجمع عمومی', 'جلسه مجمع عمومی سالانه صندوق در محل شعبه مرکزی برگزار می شود.', '@-5d', '@+30d', TRUE),
 (NULL, NULL, 'ساعات کاری جدید', 'ساعات کاری شعبه ها از شنبه تا چهارشنبه ساعت ۸ تا ۱۴ است.', '@-30d', '@+60d', TRUE),
 (NULL, NULL, 'تعطیلات نوروز', 'این اطلاعیه منقضی شده است.', '@-90d', '@-60d', TRUE);
INSERT INTO wwwtblNeedVam(wwwtblAzaId, wwwtblNoeId, NeedTarix, RequestTarix, Mablagh, TedadGhest, SharhNeed,
 tblComboIdVaziyatGrp312, MablaghTasvibShode, TarixPishbiniVarizVam, SharhEslahatByModir, CodeRahgiri,
 ZamenCodeMelli1, ZamenIsTaeed1, ZamenCodeMelli2, ZamenIsTaeed2, ZamenCodeMelli3, ZamenIsTaeed3) VALUES
 (11, 11, '@+30d', '@-15d', 30000000, 24, 'خرید لوازم منزل', 5536, NULL, NULL, NULL, '5501230001', '0098765432', 1, '1111111111', 0, NULL, NULL),
 (11, 12, '@+10d', '@-40d', 8000000, 10, 'هزینه درمان', 5537, 8000000, '@+15d', NULL, '5501230002', '0098765432', 1, NULL, NULL, NULL, NULL),
 (11, 11, '@+20d', '@-5d', 20000000, 12, 'تعمیر منزل', 5538, NULL, NULL, 'لطفا ضامن دوم را معرفی کنید', '5501230003', '0098765432', 2, NULL, NULL, NULL, NULL);
