package bank;

/**
 * Test-only set-up of the bank stand-in's state: a payer already registered on the test device
 * (what the registration screens and the set-MPIN screen leave behind; those are tested with their
 * own screens), so the payment tests start from a registered payer.
 */
public final class BankTestState {
    private BankTestState() {
    }

    /** Registers the mobile number's first account under the VPA for this device and SIM, with the MPIN set. */
    public static void registered(BankServer bank, String mobile, String vpa, String androidId, String iccId, String mpin) {
        synchronized (bank) {
            BankServer.Profile p = new BankServer.Profile();
            p.mobile = mobile;
            for (BankServer.Account a : bank.accounts) {
                if (a.mobile.equals(mobile)) {
                    p.primary = a;
                    break;
                }
            }
            p.primary.mpin = mpin;
            p.accounts.add(p.primary);
            p.vpa = vpa;
            p.questionId = "1";
            p.answer = "school";
            p.androidId = androidId;
            p.iccId = iccId;
            p.regRefId = "REG1";
            p.regDate = BankServer.now();
            bank.profiles.put(mobile, p);
            BankServer.Binding bind = new BankServer.Binding();
            bind.mobile = mobile;
            bind.iccId = iccId;
            bank.bindings.put(androidId, bind);
        }
    }

    /** The profile's default account, secret question and answer: "accountId/questionId/answer". */
    public static String profileOf(BankServer bank, String mobile) {
        synchronized (bank) {
            BankServer.Profile p = bank.profiles.get(mobile);
            return p.primary.id + "/" + p.questionId + "/" + p.answer;
        }
    }

    /** The Android id of the device the mobile number's profile is on. */
    public static String deviceOf(BankServer bank, String mobile) {
        synchronized (bank) {
            return bank.profiles.get(mobile).androidId;
        }
    }

    /** Links another of the mobile number's accounts to its profile. */
    public static void linked(BankServer bank, String mobile, String accountId) {
        synchronized (bank) {
            bank.profiles.get(mobile).accounts.add(bank.account(accountId));
        }
    }

    /** A collect request from the payee's VPA waiting for the payer; returns its id. */
    public static String collect(BankServer bank, String payeeVa, String payerVa, String amount) {
        synchronized (bank) {
            BankServer.Collect c = new BankServer.Collect();
            c.id = bank.nextId("NPCI");
            c.payeeVa = payeeVa;
            c.payerVa = payerVa;
            c.amount = new java.math.BigDecimal(amount);
            c.orderNo = "ORD" + c.id;
            c.expTime = "2027-01-15 18:30:00";
            bank.collects.add(c);
            return c.id;
        }
    }
}
