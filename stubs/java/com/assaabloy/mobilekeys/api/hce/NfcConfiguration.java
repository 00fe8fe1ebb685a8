/*
 * Stand-in for the mobile-key library's NFC configuration (com.assaabloy.mobilekeys.api.hce),
 * built with its Builder.
 */
package com.assaabloy.mobilekeys.api.hce;

public final class NfcConfiguration implements NfcParameters {

    private final AttemptNfcPredicate attemptNfcPredicate;
    private final boolean attemptNfcWithScreenOff;
    private final int numberOfNfcTransactionsNeeded;
    private final int timeout;
    private final int transactionBackOff;

    private NfcConfiguration(Builder builder) {
        this.attemptNfcPredicate = builder.attemptNfcPredicate;
        this.attemptNfcWithScreenOff = builder.attemptNfcWithScreenOff;
        this.numberOfNfcTransactionsNeeded = builder.numberOfNfcTransactionsNeeded;
        this.timeout = builder.timeout;
        this.transactionBackOff = builder.transactionBackOff;
    }

    @Override
    public AttemptNfcPredicate attemptNfcPredicate() {
        return attemptNfcPredicate;
    }

    @Override
    public boolean attemptNfcWithScreenOff() {
        return attemptNfcWithScreenOff;
    }

    @Override
    public int numberOfNfcTransactionsNeeded() {
        return numberOfNfcTransactionsNeeded;
    }

    @Override
    public int timeout() {
        return timeout;
    }

    @Override
    public int transactionBackOff() {
        return transactionBackOff;
    }

    public static final class Builder {
        private AttemptNfcPredicate attemptNfcPredicate = new AttemptNfcPredicate() {
            @Override
            public boolean attemptNfc() {
                return true;
            }
        };
        private boolean attemptNfcWithScreenOff;
        private int numberOfNfcTransactionsNeeded = 1;
        private int timeout = 2000;
        private int transactionBackOff;

        public Builder setAttemptNfcPredicate(AttemptNfcPredicate attemptNfcPredicate) {
            this.attemptNfcPredicate = attemptNfcPredicate;
            return this;
        }

        public Builder unsafe_setAttemptNfcWithScreenOff(boolean attemptNfcWithScreenOff) {
            this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
            return this;
        }

        public Builder setNumberOfNfcTransactionsNeeded(int numberOfNfcTransactionsNeeded) {
            this.numberOfNfcTransactionsNeeded = numberOfNfcTransactionsNeeded;
            return this;
        }

        public Builder setTransactionBackOff(int transactionBackOff) {
            this.transactionBackOff = transactionBackOff;
            return this;
        }

        public NfcConfiguration build() {
            return new NfcConfiguration(this);
        }
    }
}
