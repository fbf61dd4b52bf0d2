package com.vallemex.sdk.services.system;

import org.json.simple.JSONObject;

/**
 * Represents a Bandwidth Response. Returned as part in the response for the
 * {@link VallemexSystemService#getRemainingBandwidth()} request.
 */
public class Bandwidth
{
    /**
     * Holds Long.MAX_VALUE when quotaUnlimited is true, and otherwise the value the server sent.
     */
    private long quota;

    private boolean quotaUnlimited;

    private long bandwidth;

    private String accountType;

    Bandwidth(long quota, long bandwidth, String accountType)
    {
        this.quota = quota;
        this.quotaUnlimited = false;
        this.bandwidth = bandwidth;
        this.accountType = accountType;
    }

    /**
     * Unlimited-quota constructor. It sets the flag and the Long.MAX_VALUE quota together so the
     * two always agree.
     */
    Bandwidth(long bandwidth, String accountType)
    {
        this.quotaUnlimited = true;
        this.quota = Long.MAX_VALUE;
        this.bandwidth = bandwidth;
        this.accountType = accountType;
    }

    /**
     * Returns the user's bandwidth quota.
     * <p>
     * Note that a quota of {@link Long#MAX_VALUE} is used to designate an unlimited quota.
     *
     * @return The user's bandwidth quota.
     */
    public long getQuota()
    {
        return this.quota;
    }

    /**
     * Returns the user's remaining bandwidth.
     *
     * @return The user's remaining bandwidth.
     */
    public long getBandwidth()
    {
        return this.bandwidth;
    }

    /**
     * Returns the user's account type.
     *
     * @return The user's account type.
     */
    public String getAccountType()
    {
        return this.accountType;
    }

    /**
     * Returns whether or not the user's plan has an unlimited quota.
     *
     * @return Whether or not the user's plan has an unlimited quota.
     */
    public boolean isQuotaUnlimited()
    {
        return this.quotaUnlimited;
    }

    /**
     * Parses the JSON object into a Bandwidth object.
     *
     * @param jObj The JSON object returned by the ValleMex Cloud.
     *
     * @return The bandwidth response corresponding to the given JSON object.
     */
    static Bandwidth fromJSON(JSONObject jObj)
    {
        Object value = jObj.get("bandwidth");
        // A missing "bandwidth" key makes this throw NullPointerException, and a non-numeric one
        // throws ClassCastException.
        long bandwidth = ((Number)value).longValue();

        String accountType = (String) jObj.get("account_type");

        // The API may return an unlimited quota which is set in the JSON document
        // as a string instead of a number. If this is the case we need to handle it
        // specially.
        value = jObj.get("quota");
        long quota;
        if (value instanceof String)
        {
            String sQuota = (String)value;
            // The word matches in any case, so "Unlimited" and "UNLIMITED" both give an unlimited
            // quota.
            if ("unlimited".equalsIgnoreCase(sQuota))
            {
                return new Bandwidth(bandwidth, accountType);
            }
            else
            {
                // Any other string must be a decimal number: "5000" gives 5000, and anything else
                // throws NumberFormatException.
                quota = Long.valueOf((String)value);
            }
        }
        else
        {
            // The JSON parser yields Long or Double, and longValue drops any fraction, so 5000.9
            // becomes 5000.
            quota = ((Number)value).longValue();
        }

        return new Bandwidth(quota, bandwidth, accountType);
    }

    @Override
    public String toString()
    {
        return "Bandwidth{" +
                "quota=" + quota +
                ", bandwidth=" + bandwidth +
                ", accountType='" + accountType + '\'' +
                ", quotaUnlimited=" + quotaUnlimited +
                '}';
    }
}
